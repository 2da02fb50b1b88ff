/*
 * Shows one day's steps, target percentage, progress view, distance in km or miles, heat and
 * exercise time, plus an hourly step bar chart, for the date passed through onMessage.
 * onCreateView binds the exercise layout's views, wires them to ExerciseTrendClickListener and
 * draws placeholder bars. onActivityCreated takes the context, slide menu, "quasafen" preferences,
 * the host's sync-date text and the step target, then calls loadData. loadData reads DayDao for
 * the totals and StepsDao for hourly counts, and runs again from onMessage and on an activity
 * result of 10.
 */
package com.quasafen.dongha.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.model.DayData;
import com.quasafen.dongha.callback.StringCallback;
import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.BarGraph;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SlideMenu;
import com.quasafen.dongha.view.TasksCompletedView;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ExerciseTrendFragment extends Fragment implements StringCallback {

	private TextView percentText;
	private ImageView updateButton;
	private TasksCompletedView tasksView;
	private ArrayList barList = new ArrayList();
	private BarGraph barGraph = null;
	private RelativeLayout exerciseLayout;
	private TextView fireText;
	private TextView distanceText;
	private TextView timeText;
	private TextView circleText;
	private TextView percentLabel;
	private Button startButton;
	private TextView updateDateText;
	private TextView targetText;
	private TextView unitText;
	private LinearLayout onclickLayout;
	private SharedPreferences prefs = null;
	private int targetSteps = 10000;
	/**
	 * Package-visible so ExerciseTrendClickListener can build intents with it and pass the date as
	 * an extra.
	 */
	Context context;
	String date;
	SlideMenu slideMenu;
	private TextView noValuesText;
	/**
	 * Sum of the hourly bar values from the last load; zero shows the no-data text.
	 */
	private int sumSteps = 0;

	private void loadData(String date) {
		DayDao dayDao = new DayDao(context);
		DayData dayData = dayDao.queryByDate(date);
		updateDateText.setText(getResources().getString(R.string.exercise_date)
				+ prefs.getString("lastsyncdate", "--"));
		if (dayData != null) {
			int steps = dayData.getSteps();
			// 更新数字
			circleText.setText(steps + "");
			// Integer division truncates, e.g. 2500*100/10000 = 25; the same value drives the
			// progress view below. targetSteps must not be zero.
			percentText.setText(steps * 100 / targetSteps + "%");
			// Unit setting 1 means miles; any other value, or none stored, means km.
			if (prefs.getInt("routine_set_unit", 0) == 1) {
				unitText.setText("mile");
				// Converts km to miles and cuts to two decimals: 5.0 km gives 3.107, then 310.7,
				// then 310, then 3.1.
				distanceText.setText((int) ((dayData.getDistance() * 0.6214) * 100)
						/ 100f + "");
			} else {
				unitText.setText("km");
				distanceText.setText(dayData.getDistance() + "");
			}
			fireText.setText(dayData.getHeat() + "");
			timeText.setText(SleepTimeFormatter.formatDuration(dayData
					.getSportlen()) + ":00");
			tasksView.setProgress(steps * 100 / targetSteps);
		} else {
			circleText.setText("0");
			percentText.setText("0%");
			distanceText.setText("0");
			fireText.setText("0");
			timeText.setText("00:00");
			tasksView.setProgress(0);
		}

		StepsDao dayStepsDao = new StepsDao(context);
		// 每六十分钟统计一次数据
		Map<String, Integer> stepsMap = dayStepsDao.querySteps(date, 60);
		// Cleared first so repeated loads, and the placeholders from onCreateView, are replaced
		// rather than appended to.
		barList.clear();
		sumSteps = 0;
		for (int i = 0; i <= 24; i++) {
			BarItem bar = new BarItem();
			bar.setColor(Color.parseColor("#fd9c03"));
			if (i % 4 == 0) {
				// Labels every fourth hour: 0:00, 4:00 and so on up to 24:00.
				bar.setLabel(i + ":00");
			} else {
				bar.setLabel("");
			}
			// Hours are looked up by their decimal string, "0" to "24". A missing hour draws an
			// empty bar and adds nothing to the sum.
			Integer value = stepsMap.get(i + "");
			if (value == null) {
				bar.setValue(0);
			} else {
				bar.setValue(value);
				sumSteps += value;
			}

				bar.setSelected(false);
			barList.add(bar);
		}

		// 条形统计图更新
		barGraph.setBars(barList);
		// Decided on the sum, so a day whose hourly rows all hold 0 also shows the no-data text.
		if (sumSteps == 0) {
			// 显示无数据提示
			noValuesText.setVisibility(View.VISIBLE);
		} else {
			// 隐藏无数据提示
			noValuesText.setVisibility(View.GONE);
		}

	}

	/**
	 * percentText and percentLabel are both found by main_tv_percent, which the CutPasteId
	 * suppression covers.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exercise, container, false);
		percentText = (TextView) view.findViewById(R.id.main_tv_percent);
		onclickLayout = (LinearLayout) view.findViewById(R.id.onclick_exercise);
		noValuesText = (TextView) view.findViewById(R.id.exercise_no_values);
		updateButton = (ImageView) view.findViewById(R.id.main_btn_update);
		tasksView = (TasksCompletedView) view.findViewById(R.id.tasks_view);
		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		exerciseLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout);
		fireText = (TextView) view.findViewById(R.id.main_fire_number);
		distanceText = (TextView) view.findViewById(R.id.main_distance_number);
		unitText = (TextView) view.findViewById(R.id.main_distance_unit);
		timeText = (TextView) view.findViewById(R.id.main_time_content);
		circleText = (TextView) view.findViewById(R.id.main_tv_crile);
		percentLabel = (TextView) view.findViewById(R.id.main_tv_percent);
		targetText = (TextView) view.findViewById(R.id.main_tv_target_walk);
		startButton = (Button) view.findViewById(R.id.main_start_walking);

		onclickLayout.setOnClickListener(new ExerciseTrendClickListener(this));
		exerciseLayout.setOnClickListener(new ExerciseTrendClickListener(this));
		updateButton.setOnClickListener(new ExerciseTrendClickListener(this));
		startButton.setOnClickListener(new ExerciseTrendClickListener(this));

		// 初始占位柱状图数据
		int value = 0;
		// Twenty-five placeholder bars: hours 9 to 12 get i*100+1500, which is 2400 to 2700; hours
		// 13 and 14 get 2700 minus i*100, which is 1400 and 1300; others get 0. loadData replaces
		// them.
		for(int i=0;i<=24;i++){
				BarItem bar = new BarItem();
				bar.setColor(Color.parseColor("#fd9c03"));
				if (i%4==0) {
					bar.setLabel(i+getResources().getString(
							R.string.exercise_bar_name_title));
				} else
					bar.setLabel("");
				if (i > 8 && i < 13) {
					value = i*100 +1500;
					bar.setValue(value);
				}else if(i>12&&i<15){
					bar.setValue(value-i*100);
				}else{
					bar.setValue(0);
				}
				bar.setSelected(false);
				barList.add(bar);
		}
		
	    barGraph.setBars(barList);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished sync comes back with result code 10.
		if (resultCode == 10) {
			loadData(date);
		}
	}

	@Override
	public void onMessage(String date) {

		// Kept so activity results and click intents use the same date.
		this.date = date;
		loadData(date);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		slideMenu = (SlideMenu) getActivity().findViewById(R.id.slide_menu);
		prefs = context.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		updateDateText = (TextView) getActivity()
				.findViewById(R.id.main_update);
		// Read before loadData, which divides by it; 10000 when nothing is stored.
		targetSteps = prefs.getInt("target_walk_num", 10000);

		loadData(date);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a target changed elsewhere shows in the label and in the next
		// load's percentage.
		targetSteps = prefs.getInt("target_walk_num", 10000);
		targetText.setText(getResources().getString(R.string.exercise_target)
				+ targetSteps);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The system restores a page through this one; onActivityCreated takes the slide menu from the
	 * host's layout.
	 */
	public ExerciseTrendFragment() {
	}

	/**
	 * Takes the slide menu, which is why ValidFragment is suppressed.
	 */
	public ExerciseTrendFragment(SlideMenu slideMenu) {
		this.slideMenu = slideMenu;
	}
}
