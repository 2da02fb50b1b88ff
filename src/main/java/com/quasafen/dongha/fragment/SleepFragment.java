/*
 * Shows one night's sleep for the date passed through onMessage: total, start and end times, deep
 * and light durations, and a bar chart of sleep states. onCreateView binds the sleep layout and
 * attaches a SleepClickListener to its panel. onActivityCreated sets the context and slide menu
 * and calls loadData, which reads the day summary from SleepDayDao and the state rows from
 * SleepDao. onMessage stores the date and reloads.
 */
package com.quasafen.dongha.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.model.SleepData;
import com.quasafen.dongha.callback.StringCallback;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SleepBarGraph;
import com.quasafen.dongha.view.SlideMenu;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SleepFragment extends Fragment implements StringCallback {

	private ArrayList bars = new ArrayList();

	private RelativeLayout sleepLayout;
	
	private TextView totalTimeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView deepHourText;
	private TextView deepMinuteText;
	private TextView lightMinuteText;
	private TextView lightHourText;
	private SleepBarGraph barGraph = null;
	Context context;
	/**
	 * Null until onMessage runs; SleepClickListener passes it to the detail screen.
	 */
	String date;
	SlideMenu slideMenu;

	/**
	 * With no day row, all fields and the chart are reset. With a row but no state rows, the chart
	 * is emptied.
	 */
	private void loadData(String date) {
		SleepDayDao dao = new SleepDayDao(context);
		SleepData sleepData = dao.queryByDate(date);
		
		if(sleepData!=null){
			totalTimeText.setText(SleepTimeFormatter.formatLocalizedDuration(sleepData.getTotaltime(), context));
			// Start and end come back as text and must parse as int, else NumberFormatException is
			// thrown.
			startTimeText.setText(SleepTimeFormatter.formatDuration(Integer.parseInt(sleepData.getStarttime())));
			endTimeText.setText(SleepTimeFormatter.formatDuration(Integer.parseInt(sleepData.getEndtime())));
			// Split into hours and remainder, e.g. 135 gives "2" and "15".
			deepHourText.setText(sleepData.getDeeplen() / 60 + "");
			deepMinuteText.setText(sleepData.getDeeplen() % 60 + "");
			lightMinuteText.setText(sleepData.getLightlen() % 60 + "");
			lightHourText.setText(sleepData.getLightlen() / 60 + "");
			bars.clear();
			SleepDao sleepDao = new SleepDao(context);
			// Each element is an int[]: [0] is the time used for labels and [1] is the state code
			// coloured below.
			List sleepState = sleepDao.querySleepList(date, "order by sleepstate desc");
			int size = sleepState.size();
			if(size!=0){
			for (int i = 0; i < size; i++) {
				int[] minuteState = (int[]) sleepState.get(i);
				BarItem bar = new BarItem();
				// 只在首尾柱显示时间标签
				if(i==0){
					bar.setLabel(SleepTimeFormatter.formatDuration(minuteState[0]));
				} else if(i+1==size){
					bar.setLabel(SleepTimeFormatter.formatDuration(minuteState[0]));
				} else{
					bar.setLabel("");
				}
				// Codes -1, -3 and -2 each get a full 2100-high bar in their own colour; any other
				// code leaves value and colour unset here.
				if (minuteState[1] == -1) {
					bar.setValue(2100);
					bar.setColor(Color.parseColor("#128bf1"));
				} else if (minuteState[1] == -3) {
					bar.setValue(2100);
					bar.setColor(Color.parseColor("#fde575"));
				} else if (minuteState[1] == -2) {
					bar.setValue(2100);
					bar.setColor(Color.parseColor("#79e4ff"));
				}
				bar.setSelected(false);
				bars.add(bar);
			}
			SleepTimeFormatter.formatDuration(((int[])sleepState.get(0))[0]);
			SleepTimeFormatter.formatDuration(((int[])sleepState.get(size-1))[0]);
			}
			barGraph.setBars(bars);
		} else {
			totalTimeText.setText("0");
			startTimeText.setText("0");
			endTimeText.setText("0");
			deepHourText.setText("0");
			deepMinuteText.setText("0");
			lightMinuteText.setText("0");
			lightHourText.setText("0");
			bars.clear();
			barGraph.setBars(bars);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sleep, container, false);
		sleepLayout = (RelativeLayout) view.findViewById(R.id.re_sleep);
		barGraph = (SleepBarGraph) view.findViewById(R.id.bargraph);
		sleepLayout.setOnClickListener(new SleepClickListener(this));
		totalTimeText = (TextView) view.findViewById(R.id.tv_totaltimelen);
		// Placeholder of 11 hours 45 minutes; loadData from onActivityCreated always overwrites
		// it, with "0" when the day has no row.
		totalTimeText.setText(11 + getResources().getString(
				R.string.sleep_time_hour)
				+ 45 + getResources().getString(R.string.sleep_time_min));
		startTimeText = (TextView) view.findViewById(R.id.tv_sleep_starttime);
		endTimeText = (TextView) view.findViewById(R.id.tv_sleep_endtime);
		deepHourText = (TextView) view.findViewById(R.id.tv_deepsleep_hour);
		deepMinuteText = (TextView) view.findViewById(R.id.tv_deepsleep_minute);
		lightMinuteText = (TextView) view.findViewById(R.id.tv_sleep_light_minute);
		lightHourText = (TextView) view.findViewById(R.id.tv_sleep_light_hour);

		return view;
	}

	@Override
	public void onMessage(String date) {
		// Needs the views and context, so it must come after onActivityCreated.
		this.date  = date;
		loadData(date);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed by both DAOs and by formatLocalizedDuration in loadData.
		context = getActivity();
		slideMenu = (SlideMenu) getActivity().findViewById(R.id.slide_menu);
		// Uses the date from an earlier onMessage, or null if none has come yet.
		loadData(this.date);
	}
	
	
	
	/**
	 * The system restores a page through this one; onActivityCreated takes the slide menu from the
	 * host's layout.
	 */
	public SleepFragment() {
	}

	/**
	 * Keeps the given slide menu until onActivityCreated replaces it with the host's; this
	 * constructor is why ValidFragment is suppressed.
	 */
	public SleepFragment(SlideMenu slideMenu) {
		this.slideMenu = slideMenu;
	}
}
