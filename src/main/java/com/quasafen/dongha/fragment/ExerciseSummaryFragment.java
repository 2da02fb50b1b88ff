/*
 * Fills the exercise layout with one day's step count, share of the step target, distance, heat
 * and exercise time for the date handed in through onMessage. onCreateView binds the views, gives
 * each clickable view an ExerciseClickListener and draws fixed placeholder bars. onActivityCreated
 * then takes the context, the slide menu, the "quasafen" preferences, the host's sync-date text
 * and the target, and loads the current date. loadData reads the day's row from DayDao and runs
 * again from onMessage and on an activity result of 10.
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
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.BarGraph;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SlideMenu;
import com.quasafen.dongha.view.TasksCompletedView;

import java.util.ArrayList;

/**
 * Shows one day's steps against the daily target.
 */
@SuppressLint("ValidFragment")
public class ExerciseSummaryFragment extends Fragment implements StringCallback {

	private TextView percentText;
	private TextView stepsText;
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
	private LinearLayout onclickLayout;
	private SharedPreferences prefs = null;
	/**
	 * Step goal for the percentage; onActivityCreated replaces it with the stored target_walk_num,
	 * which also defaults to 10000.
	 */
	private int targetSteps = 10000;
	private Context context;
	/**
	 * Null until onMessage runs, so a load from onActivityCreated before any message queries with
	 * null.
	 */
	private String date;
	SlideMenu slideMenu;

	/**
	 * Needs the views from onCreateView and context, prefs and updateDateText from
	 * onActivityCreated. With no row for the date only the sync line changes, and the number
	 * fields keep their earlier text.
	 */
	private void loadData(String date) {
		DayDao dayDao = new DayDao(context);
		DayData dayData = dayDao.queryByDate(date);
		updateDateText.setText(getResources().getString(
				R.string.exercise_date)
				+ prefs.getString("lastsyncdate", "--"));
		if (dayData != null) {
			int steps = dayData.getSteps();
			// 更新数字
			circleText.setText(steps + "");
			// Integer percentage truncates: 2,500 steps of a 10,000 target gives 2500*100/10000 =
			// 25%. targetSteps must not be zero.
			percentText.setText(steps * 100 / targetSteps + "%");
			stepsText.setText(steps + "");
			distanceText.setText((dayData.getDistance()) + "");
			fireText.setText(dayData.getHeat() + "");
			timeText.setText(SleepTimeFormatter.formatDuration(dayData
					.getSportlen()) + ":00");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exercise, container, false);
		percentText = (TextView) view.findViewById(R.id.main_tv_percent);
		onclickLayout = (LinearLayout) view.findViewById(R.id.onclick_exercise);
		updateButton = (ImageView) view.findViewById(R.id.main_btn_update);
		tasksView = (TasksCompletedView) view.findViewById(R.id.tasks_view);
		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		exerciseLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		fireText = (TextView) view.findViewById(R.id.main_fire_number);
		distanceText = (TextView) view.findViewById(R.id.main_distance_number);
		timeText = (TextView) view.findViewById(R.id.main_time_content);
		circleText = (TextView) view.findViewById(R.id.main_tv_crile);
		stepsText = (TextView) view.findViewById(R.id.main_tv_crile);
		percentLabel = (TextView) view.findViewById(R.id.main_tv_percent);
		targetText = (TextView) view.findViewById(R.id.main_tv_target_walk);
		startButton = (Button) view.findViewById(R.id.main_start_walking);

		onclickLayout.setOnClickListener(new ExerciseClickListener(this));
		exerciseLayout.setOnClickListener(new ExerciseClickListener(this));
		updateButton.setOnClickListener(new ExerciseClickListener(this));
		startButton.setOnClickListener(new ExerciseClickListener(this));
		tasksView.setProgress(56);

		// 初始占位柱状图数据
		int value = 0;
		// Twenty-five bars for hours 0 to 24, labelled every fourth. Hours 9 to 12 get i*100+1500,
		// which is 2400 to 2700. Hours 13 and 14 subtract i*100 from the last of these, 2700,
		// giving 1400 and 1300. All others get 0.
		for(int i=0;i<=24;i++){
				BarItem bar = new BarItem();
				bar.setColor(Color.parseColor("#fd9c03"));
				if (i%4==0) {
					bar.setLabel(i+getResources().getString(
							R.string.exercise_bar_name_title));
				} else {
					bar.setLabel("");
				}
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
		// Stores the date so later reloads use it, then loads it at once; needs onActivityCreated
		// to have run.
		this.date = date;
		System.out.println("exercise" + this.date);
		loadData(date);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		slideMenu = (SlideMenu) getActivity().findViewById(R.id.slide_menu);
		prefs = context.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		// Found in the host activity's layout, not this fragment's view.
		updateDateText = (TextView) getActivity()
				.findViewById(R.id.main_update);
		// Read before loadData so the first percentage uses the stored goal, 10000 if none is
		// stored.
		targetSteps = prefs.getInt("target_walk_num", 10000);

		loadData(date);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses targetSteps as read in onActivityCreated; it is not re-read here.
		targetText.setText(getResources().getString(
				R.string.exercise_target)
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
	public ExerciseSummaryFragment() {
	}

	/**
	 * Keeps the given slide menu until onActivityCreated replaces it with the one found in the
	 * host layout; this non-default constructor is why ValidFragment is suppressed.
	 */
	public ExerciseSummaryFragment(SlideMenu slideMenu) {
		this.slideMenu = slideMenu;
	}
}
