/*
 * Shows one day's exercise summary and a bar graph of steps per ten-minute slot for the date
 * passed in the intent. onCreate keeps a fixed order. First bindViews reads the date and the
 * preference values. Then loadExerciseData fills the text views and collects the bars along with
 * the first and last slot times. Last, updateTitle sets the title and hands those bars and times
 * to the graph, so it must run after loading.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.model.DayData;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.ExerciseBarGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ExerciseDetailActivity extends Activity {
	private ExerciseBarGraph barGraph;
	
	private TextView fireView;
	private TextView titleView;
	private TextView distanceView;
	private TextView distanceUnitView;
	private TextView walkNumView;
	private TextView timeView;
	private RelativeLayout returnButton;
	private TextView percentView;
	private String lastTime="";
	private String firstTime="";
	private String date;
	/**
	 * Only a default; bindViews replaces it from preferences before the percentage is computed.
	 */
	private int targetSteps = 10000;
	private ImageView bindIcon;
	ToastHelper helper;
	public float weight;
	private SharedPreferences prefs = null;
	public float walkFactor;
	boolean connected = false;
	private BroadcastReceiver connectionReceiver = new ExerciseDetailReceiver(this);
	/**
	 * Holds BarItem objects and is filled once per onCreate; each further call to loadExerciseData
	 * would append to the same list.
	 */
	private ArrayList barEntries = new ArrayList();
	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();    
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		// 1000 is the value of IntentFilter.SYSTEM_HIGH_PRIORITY, the priority the other screens
		// use.
		filter.setPriority(1000);
		registerReceiver(connectionReceiver, filter);
	}
	private void loadExerciseData(String date){
		DayData data = new DayDao(this).queryByDate(date);
		// If the date has no row, the summary views keep their layout text, but the graph is still
		// built below.
		if(data !=null){
			int stepsInt = data.getSteps();
			walkNumView.setText(new StringBuilder().append(stepsInt).toString());
			fireView.setText(new StringBuilder().append(data.getHeat()).toString());
			distanceView.setText(new StringBuilder().append(data.getDistance()).toString());
			int unit = prefs.getInt("routine_set_unit", 0);
			// Unit 1 means miles and any other value means km. The mile value is cut, not rounded:
			// 5 km gives 310.7, cut to 310 and shown as 3.1.
			if(unit==1){
				distanceUnitView.setText("mile");
				// km to miles, kept to two decimals
				distanceView.setText(new StringBuilder().append((float)((int)((data.getDistance()*0.6214)*100))/100).toString());
			} else {
				distanceUnitView.setText("km");
				distanceView.setText(new StringBuilder().append(data.getDistance()).toString());
			}
			timeView.setText(new StringBuilder().append(SleepTimeFormatter.formatDuration(data.getSportlen())).append(":00").toString());
			// Integer division truncates, so 7534 steps against a target of 10000 give 75%; the
			// target must be nonzero.
			percentView.setText(new StringBuilder().append(stepsInt*100/targetSteps).append("%").toString());
		}
		
		// The loop below looks up the keys "0" to "143", one per ten-minute slot of the day.
		Map map = new StepsDao(this).querySteps(date, 10);
		// Counts the recorded slots not yet passed; the first recorded slot is not subtracted, so
		// size reaches 1 exactly when the last one has been added.
		int size = map.size();
		for(int i=0;i<(24*60/10);i++){
			Integer steps = (Integer) map.get(new StringBuilder().append(i).toString());
			// Empty slots before the first record are skipped, and every later slot becomes a bar,
			// with a zero bar for each gap. With records at slots 3 and 5 you get bars 3, 4 (zero)
			// and 5, and slot 6 breaks because size is 1; firstTime comes from 30 minutes and
			// lastTime from 50.
			if(steps != null || barEntries.size() > 0){
				if (steps == null) {
					// stop once no recorded slot is left after this gap
					if(size==1){
						break;
					}
					steps = 0;
				} else if(barEntries.size()==0){
					firstTime = SleepTimeFormatter.formatDuration(i*10);
				} else {
					size--;
				}
				lastTime = SleepTimeFormatter.formatDuration(i*10);
				BarItem barItem = new BarItem();
				barItem.setColor(Color.parseColor("#fd9c03"));
				// The label is the slot index, not a clock time.
				barItem.setLabel(new StringBuilder().append(i).toString());
				barItem.setValue((float)steps);
				barItem.setSelected(false);
				barEntries.add(barItem);
			}
		}
	}
	final void updateConnectionIcon(){
		connected = prefs.getBoolean("connection_state", false);
		if(connected){
			bindIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindIcon.setImageResource(R.drawable.bind_icon);
		}
	}
	private void updateTitle(){
		// The intent must carry a date; a null would fail on equals.
		date = getIntent().getStringExtra("date");
		// Today's date shows a fixed title string instead of the date itself.
		if(date.equals(DateUtils.formatDate(new Date()))){
			titleView.setText(getResources().getString(R.string.menu_main_date));
		} else {
			titleView.setText(date);
		}
		barGraph.setData(barEntries, firstTime, lastTime, R.drawable.walk_graph_pop, getResources().getString(R.string.exercise_detail_walk_number_unit), 1000);
	}
	private void bindViews(){
		helper = new ToastHelper(this);
		bindIcon = (ImageView) findViewById(R.id.bind_menu);
		date = getIntent().getStringExtra("date");
		targetSteps = prefs.getInt("target_walk_num", 10000);
		// These preferences are stored as strings, so a non-numeric value throws
		// NumberFormatException; the default "75" gives a walkFactor of 0.75.
		walkFactor = Float.parseFloat(prefs.getString("walk", "75"))/100;
		weight = Float.parseFloat(prefs.getString("weight", "65"));
		percentView = (TextView)findViewById(R.id.ly_tv_percent);
		walkNumView = (TextView)findViewById(R.id.ly_walk_num);
		distanceView = (TextView)findViewById(R.id.ly_distance_num);
		distanceUnitView = (TextView)findViewById(R.id.ly_distance_unit);
		fireView = (TextView)findViewById(R.id.ly_fire_num);
		timeView = (TextView)findViewById(R.id.ly_time_num);
		returnButton = (RelativeLayout)findViewById(R.id.return_back);
		titleView = (TextView) findViewById(R.id.exercise_detail_title_name);
		barGraph = (ExerciseBarGraph)findViewById(R.id.bargraph);
		returnButton.setOnClickListener(new ExerciseDetailClickListener(this));
		bindIcon.setOnClickListener(new ExerciseDetailClickListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_detail);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		bindViews();
		loadExerciseData(date);
		updateTitle();
		updateConnectionIcon();
		registerReceivers();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
	}
}
