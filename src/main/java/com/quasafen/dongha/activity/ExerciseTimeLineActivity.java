/*
 * Builds today's activity timeline by cutting the day so far into minutesPerBar-long slots. A slot
 * with a step count becomes one exercise bar, and a slot without one becomes ten sleep bars whose
 * height and colour come from per-minute sleep states. The step and sleep maps are read once, for
 * the current date, from StepsDao and SleepDao. The finished list goes to ExerciseTimeLineGraph
 * with the unit string and the current time. onCreate must run initViews before loadBars, because
 * initViews fills the unit that loadBars passes on.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.ExerciseTimeLineGraph;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ExerciseTimeLineActivity extends Activity {
	/**
	 * Static, and captured from the resources in onCreate; onConfigurationChanged changes its
	 * locale and pushes it back to the resources.
	 */
	private static Configuration configuration;
	private RelativeLayout returnBack;
	ExerciseTimeLineGraph timeLineGraph;
	ArrayList barItems;
	
	private String unit=null;
	
	/**
	 * Length of one step slot in minutes, which the step query also receives. The sleep loop below
	 * hard-codes 10 sub-bars and a factor of 10, so the two only line up while this stays 10.
	 */
	int minutesPerBar=10;
	private SharedPreferences prefs = null;
	int dayOffset=-1;
	private void initViews() {
		unit = this.getResources().getString(R.string.exercise_time_line_bar_unit);
		returnBack = (RelativeLayout) findViewById(R.id.return_back);
		timeLineGraph = (ExerciseTimeLineGraph) findViewById(R.id.time_line_graph);
		returnBack.setOnClickListener(new ExerciseTimeLineClickListener(this));
	}
	private void loadBars(String color,int id,String unit) {
		String date=DateUtils.getCurrentTime();//得到当前时间
		// Expects the time as text with hour and minute as its first two colon-separated fields;
		// text without them throws here.
		int hour=Integer.parseInt(date.split(":")[0]);
		int minute=Integer.parseInt(date.split(":")[1]);		
		long minuteFromBegin=hour*60+minute;//从0点到当前时刻已经走过的分钟数
		
		barItems = new ArrayList();
		StepsDao stepsDao = new StepsDao(this);
		Map currentStepData = stepsDao.querySteps(DateUtils.getCurrentDate(), minutesPerBar);
		SleepDao sleepDao = new SleepDao(this);
		Map sleepDataMap = sleepDao.querySleepMap(DateUtils.getCurrentDate());
		// Walks backwards from the current slot down to slot 0 (i is the slot plus one), so the
		// newest bar comes first.
		for (int i = (int)minuteFromBegin/minutesPerBar+1; i >0; i--) {
			// At 13:25, minuteFromBegin is 805, so i runs from 81 down to 1 and the partly elapsed
			// slot 80 is included; step counts are keyed by slot number as a string.
			Integer steps = (Integer)currentStepData.get((i-1)+"");
			if(steps==null)
			{
				//空白时段
				for (int j = 10; j >0; j--) {
					//每个大的空白时段又分成多个小的时段
					Integer sleepState = (Integer)sleepDataMap.get(((i-1)*10+j-1)+"");
					// Sleep keys are minute indexes: for slot 80, j from 10 down to 1 reads
					// minutes 809 down to 800, which keeps newest-first order inside the slot.
					BarItem item = new BarItem();
					item.setLabel(this.getResources().getString(R.string.exercise_time_line_today));
					if(sleepState==null)
					{
						//没有睡眠数据
						item.setValue(0.0F);
						item.setColor(Color.parseColor("#79e4ff"));
					}
					else if(sleepState.intValue()==-1)
					{
						// State -1 gives the tallest bar (1000), -2 gives 900 and -3 gives 700,
						// each with its own colour; a missing entry or any other state gives a
						// zero-height bar.
						item.setValue(1000.0F);
						item.setColor(Color.parseColor("#79e4ff"));
						System.out.println((i-1)*10+j);
					}
					else if(sleepState.intValue()==-2)
					{
						item.setValue(900.0F);
						item.setColor(Color.parseColor("#fde575"));
					}
					else if(sleepState.intValue()==-3)
					{
						item.setValue(700.0F);
						item.setColor(Color.parseColor("#0f5aa8"));
					}
					else
					{
						item.setValue(0.0F);
						item.setColor(Color.parseColor("#fde575"));
					}
					item.setExercise(false);
					item.setSelected(Boolean.FALSE);
					barItems.add(item);
				}
			}
			else
			{
				//fill data from the database
				BarItem item = new BarItem();
				item.setLabel(this.getResources().getString(R.string.exercise_time_line_today));
				item.setColor(Color.parseColor(color));
				// Step bars use the raw count as their height and are flagged as exercise, unlike
				// the sleep sub-bars.
				item.setValue((float)steps.intValue());
				
				item.setExercise(true);
				item.setSelected(Boolean.FALSE);
				barItems.add(item);
			}
		}
	

		timeLineGraph.setData(barItems, unit, date);
		timeLineGraph.setOnBarClickedListener(new ExerciseTimeLineFiller(ExerciseTimeLineActivity.this));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In either orientation the locale is re-applied from the language preference: 0 means
		// Locale.CHINA and any other value means Locale.ENGLISH.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(prefs.getInt("language", 0)==0)
			{
				configuration.locale=Locale.CHINA;
			}else
			{
				configuration.locale=Locale.ENGLISH;
			}
			getBaseContext().getResources().updateConfiguration(configuration, null);
		} else {
			if(prefs.getInt("language", 0)==0)
			{
				configuration.locale=Locale.CHINA;
			}else
			{
				configuration.locale=Locale.ENGLISH;
			}
			getBaseContext().getResources().updateConfiguration(configuration, null);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_time_line);
		// Must be set before onConfigurationChanged can run, since that method writes into it;
		// prefs, which it also reads, is set next.
		configuration = this.getResources().getConfiguration();
		prefs = super.getSharedPreferences("quasafen", MODE_PRIVATE);
		initViews();
		loadBars("#fd9c03" , R.drawable.walk_graph_pop, unit);
	}
}
