/*
 * Shows one day's sleep record. onCreate inflates the layout, and initViews binds the views and
 * reads the "date" extra. loadSleepData then fills the bar graph from SleepDao's night list and
 * the summary fields from SleepDayDao's row for the same day. The bind icon follows the
 * "connection_state" preference, read at creation and whenever updateConnectionIcon runs. A
 * receiver for the connection and disconnection actions is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.model.SleepData;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SleepDetailBarGraph;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation" })
public class SleepDetailActivity extends Activity{
	
	
	private TextView totalHour;
	private TextView totalMinute;
	
	private TextView realSleepTimeNum;
	private TextView realSleepTimeNum2;
	
	private TextView depSleepTimeNum;
	private TextView depSleepTimeNum2;
	
	private TextView slightSleepTimeNum;
	private TextView slightSleepTimeNum2;
	
	private TextView soberSleepTimeNum;
	private TextView soberSleepTimeNum2;
	
	private TextView wakeUpNum;
	
	private RelativeLayout returnBack;
	
	private ImageView bindMenu;
	
	// Created in the constructor, so it already exists when onCreate registers it; it is given
	// this activity.
	private BroadcastReceiver connectionReceiver;
	
	// Day taken from the launching intent's "date" extra; it is the key for both DAO queries.
	private String date;
	
	private TextView exerciseTitleName;
	
	// Raw list of BarItem, replaced by a new list on each load and handed to the graph.
	private ArrayList barItems;
	
	private SleepDetailBarGraph barGraph;
	
	ToastHelper toastUtil;
	boolean connectionState = false;

	private SharedPreferences preferences = null;

	public SleepDetailActivity(){
		connectionReceiver = new SleepDetailReceiver(this);

	}
	
	private void registerConnectionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("quasafen.connection");

		filter.addAction("quasafen.disconnection");
		// The priority only changes the order among receivers of an ordered broadcast.
		filter.setPriority(1000);
		this.registerReceiver(connectionReceiver, filter);
	}
	
 	// Rebuilds the bar list from scratch on each call, one bar a minute of the night that ends on
 	// the day. When no night ends on it, the graph and every summary text view keep their layout
 	// defaults.
 	private void loadSleepData(String day) {
 		barItems = new ArrayList();
 		
 		SleepDao dao = new SleepDao(this);
 		List sleepList = dao.queryNightList(day);
 		
 		int size = sleepList.size();
 		// Every recognised state gets this same height, so only the colour tells the states apart.
 		float barHeight = 2100.0f;
 		
		if (size != 0) {
			for(int i = 0; i < size; i++){
				// Element 0 of each entry is formatted as the bar label, and element 1 is a state
				// code.
				int[] sleep = (int[])sleepList.get(i);
				    BarItem item = new BarItem();
				    
					// Codes -1, -3 and -2 each get their own colour; any other code leaves the
					// item's value and colour unset here.
					if (sleep[1] ==  -1) {
						item.setValue(barHeight);
	    				item.setColor(Color.parseColor("#128bf1"));
					}else if (sleep[1] == -3){
	    				item.setValue(barHeight);
	    				item.setColor(Color.parseColor("#fde575"));
	    				
					}else if(sleep[1] == -2){
						item.setValue(barHeight);
	    				item.setColor(Color.parseColor("#79e4ff"));
	    				
					}
		    		
		    		item.setLabel(SleepTimeFormatter.formatDuration(sleep[0]));

		    		item.setSelected(false);

					barItems.add(item);
					
			}
			
			// The graph's end labels are the labels of the first and last entries, in the order
			// queryNightList returns them.
			String startTime = SleepTimeFormatter.formatDuration(((int[])sleepList.get(0))[0]);
			String endTime = SleepTimeFormatter.formatDuration(((int[])sleepList.get(size-1))[0]);

			barGraph.setBarData(barItems, startTime, endTime);
 			
	 		SleepDayDao daydao = new SleepDayDao(this);
	 		// The summary comes from a separate table looked up by the same day, so a night with
	 		// bars can still lack a summary row and take the else branch.
	 		SleepData data = daydao.queryByDate(day);
	 		if(data != null){
	 			// Each duration is split into hours by integer division and leftover minutes by
	 			// remainder. For example, a total of 452 shows 7 and 32, with no zero padding.
	 			totalMinute.setText(new StringBuilder(String.valueOf(data.getTotaltime()%60)).toString());
	 			totalHour.setText(new StringBuilder(String.valueOf(data.getTotaltime()/60)).toString());
	 			
	 			realSleepTimeNum.setText(new StringBuilder(String.valueOf(data.getActualSleeplen()/60)).toString());
				realSleepTimeNum2.setText(new StringBuilder(String.valueOf(data.getActualSleeplen()%60)).toString());
				
				depSleepTimeNum.setText(new StringBuilder(String.valueOf(data.getDeeplen()/60)).toString());
				depSleepTimeNum2.setText(new StringBuilder(String.valueOf(data.getDeeplen()%60)).toString());
				
				slightSleepTimeNum.setText(new StringBuilder(String.valueOf(data.getLightlen()/60)).toString());
				slightSleepTimeNum2.setText(new StringBuilder(String.valueOf(data.getLightlen()%60)).toString());
				
				soberSleepTimeNum.setText(new StringBuilder(String.valueOf(data.getAwakelen()/60)).toString());
				soberSleepTimeNum2.setText(new StringBuilder(String.valueOf(data.getAwakelen()%60)).toString());
				
				// The wake count is shown as a single number, not split.
				wakeUpNum.setText(new StringBuilder(String.valueOf(data.getAwakecoun())).toString());
				
	 		}else {
	 			// The fallback zeroes every field.
	 			totalMinute.setText("00");
	 			totalHour.setText("00");
	 			
	 			realSleepTimeNum.setText("00");
				realSleepTimeNum2.setText("00");
				
				depSleepTimeNum.setText("00");
				depSleepTimeNum2.setText("00");
				
				slightSleepTimeNum.setText("00");
				slightSleepTimeNum2.setText("00");
				
				soberSleepTimeNum.setText("00");
				soberSleepTimeNum2.setText("00");
				
				wakeUpNum.setText("0");
	 		}
 		}
		
 	}
 	
 	final void updateConnectionIcon() {
		// Reads the stored flag, not anything from the broadcast, so the icon shows whatever was
		// last saved; a missing key counts as disconnected. Needs preferences, which onCreate sets
		// before the first call.
		connectionState = preferences.getBoolean("connection_state", false);
		if (connectionState)
			bindMenu.setImageResource(R.drawable.bind_icon_on);
		else
			bindMenu.setImageResource(R.drawable.bind_icon);
	}
 	
 	private void initViews(){
 		bindMenu = (ImageView) findViewById(R.id.bind_menu);
		toastUtil = new ToastHelper(this);
 		
 		returnBack = (RelativeLayout) findViewById(R.id.return_back);
 		totalHour = (TextView) findViewById(R.id.tv_sleep_totaltimelen_hour);
 		totalMinute = (TextView) findViewById(R.id.tv_sleep_totaltimelen_minute);
 		realSleepTimeNum = (TextView) findViewById(R.id.real_sleep_time_num);
 		realSleepTimeNum2 = (TextView) findViewById(R.id.real_sleep_time_num2);

 		depSleepTimeNum = (TextView) findViewById(R.id.dep_sleep_time_num);
 		depSleepTimeNum2 = (TextView) findViewById(R.id.dep_sleep_time_num2);

 		slightSleepTimeNum = (TextView) findViewById(R.id.slight_sleep_time_num);
 		slightSleepTimeNum2 = (TextView) findViewById(R.id.slight_sleep_time_num2);

 		soberSleepTimeNum = (TextView) findViewById(R.id.sober_sleep_time_num);
 		soberSleepTimeNum2 = (TextView) findViewById(R.id.sober_sleep_time_num2);

 		wakeUpNum = (TextView) findViewById(R.id.wake_up_num);
 		
 		Intent intent = getIntent();
 		// Null when the extra is absent, and passed on unchanged to both DAO queries.
 		date = intent.getStringExtra("date");
 		exerciseTitleName = (TextView) findViewById(R.id.exercise_detail_title_name);
 		
 		barGraph = (SleepDetailBarGraph) findViewById(R.id.bargraph);
 		
 		returnBack.setOnClickListener(new SleepDetailClickListener(this));
 		bindMenu.setOnClickListener(new SleepDetailClickListener(this));
 	}
 	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since each findViewById there looks up a view
		// inside it.
		setContentView(R.layout.sleep_detail);
		preferences = this.getSharedPreferences("quasafen", MODE_PRIVATE);
		initViews();

		// Must follow initViews, which sets date and every view this fills.
		loadSleepData(date);
		
		updateConnectionIcon();
		// Registration comes last and is paired with the unregister call in onDestroy.
		registerConnectionReceiver();
	}
 	
 	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(connectionReceiver);
	}

}
