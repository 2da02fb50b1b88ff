/*
 * Lets the user see three alarm times and switch each one on or off, all loaded from shared
 * preferences. The defaults are 07：00, 08：00 and 09：00, each switched off. Every clickable view
 * gets its own ClockClickListener. A picked time comes back through onActivityResult, which
 * formats it, puts it into the shared editor under that slot's key and shows it. The connection
 * icon follows a stored flag, and a receiver is registered in onCreate and removed in onDestroy.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.util.ToastHelper;

public class ClockActivity extends Activity {
	private Button saveButton;
	TextView time1View;
	TextView time2View;
	TextView time3View;
	ImageView turnOnOff1;
	ImageView turnOnOff2;
	ImageView turnOnOff3;
	String turnOn1State;
	String turnOn2State;
	String turnOn3State;
	private RelativeLayout returnButton;
	private ImageView bindIcon;
	ToastHelper helper;
	private SharedPreferences prefs = null;
	/**
	 * One editor serves all three slots and is created once in onCreate.
	 */
	SharedPreferences.Editor editor;
	boolean connected = false;
	private BroadcastReceiver connectionReceiver = new ClockReceiver(this);
	
	/**
	 * Zero-pads both parts and joins them with a full-width colon, the separator readTimeText
	 * splits on; hour 7 and minute 5 give "07：05". Missing extras count as 0, so no extras give
	 * "00：00".
	 */
	private CharSequence readPickedTime(Intent data, String saveName) {
	    int hour = data.getIntExtra("hour", 0);
	    int minute = data.getIntExtra("minute", 0);
	    String hourText;
	    String minuteText;
	    if(hour<10){
	        hourText="0"+hour;
	    } else {
	        hourText=hour+"";
	    }
	    if(minute<10){
	        minuteText="0"+minute;
	    } else {
	        minuteText=minute+"";
	    }
	    editor.putString(saveName, hourText+"："+minuteText);
	    return hourText+"："+minuteText;
	}
	/**
	 * Removes the separator and returns only the digits, so "07：05" gives "0705"; a null view
	 * gives null. The text must contain the full-width colon, or index 1 is out of range.
	 */
	final String readTimeText(final TextView timeView) {
		if(timeView!=null){
			return timeView.getText().toString().trim().split("：")[0]+timeView.getText().toString().trim().split("：")[1];
		} else {
			return null;
		}
	}
	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();    
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(connectionReceiver, filter);
	}
	final void updateConnectionIcon(){
		// A flag that was never stored counts as disconnected.
		connected = prefs.getBoolean("connection_state", false);
		if(connected){
			bindIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindIcon.setImageResource(R.drawable.bind_icon);
		}
	}
	private void bindViews(){
		helper = new ToastHelper(this);
		bindIcon = (ImageView) findViewById(R.id.bind_menu);
		saveButton = (Button)findViewById(R.id.clock_save);
		time1View = (TextView)findViewById(R.id.clock_set_time1);
		time2View = (TextView)findViewById(R.id.clock_set_time2);
		time3View = (TextView)findViewById(R.id.clock_set_time3);
		turnOnOff1 = (ImageView) findViewById(R.id.clock_turn_on_or_off1);
		turnOnOff2 = (ImageView) findViewById(R.id.clock_turn_on_or_off2);
		turnOnOff3 = (ImageView) findViewById(R.id.clock_turn_on_or_off3);
		returnButton = (RelativeLayout)findViewById(R.id.return_back);
		saveButton.setOnClickListener(new ClockClickListener(this));
		time1View.setOnClickListener(new ClockClickListener(this));
		time2View.setOnClickListener(new ClockClickListener(this));
		time3View.setOnClickListener(new ClockClickListener(this));
		turnOnOff1.setOnClickListener(new ClockClickListener(this));
		turnOnOff2.setOnClickListener(new ClockClickListener(this));
		turnOnOff3.setOnClickListener(new ClockClickListener(this));
		returnButton.setOnClickListener(new ClockClickListener(this));
		bindIcon.setOnClickListener(new ClockClickListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request codes 10, 20 and 30 select slot 1, 2 or 3, but only with result code 20 and
	    // non-null data; any other result leaves the times as they are.
	    if (requestCode==10 && resultCode==20 && data!=null) {
	        time1View.setText(readPickedTime(data, "clock_time1"));
	    } else if (requestCode==20 && resultCode==20 && data!=null) {
	        time2View.setText(readPickedTime(data, "clock_time2"));
	    } else if (requestCode==30 && resultCode==20 && data!=null) {
	        time3View.setText(readPickedTime(data, "clock_time3"));
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		// Created before bindViews and before any result can arrive, since readPickedTime writes
		// through it.
		editor = prefs.edit();
		bindViews();
		time1View.setText(prefs.getString("clock_time1", "07：00"));
		time2View.setText(prefs.getString("clock_time2", "08：00"));
		time3View.setText(prefs.getString("clock_time3", "09：00"));
		// The states are stored as "yes" or "no" strings; any value other than "yes", including
		// the default, shows the off image.
		turnOn1State = prefs.getString("turn_on1", "no");
		turnOn2State = prefs.getString("turn_on2", "no");
		turnOn3State = prefs.getString("turn_on3", "no");
		if("yes".equals(turnOn1State)){
			turnOnOff1.setImageResource(R.drawable.clock_turn_on);
		} else {
			turnOnOff1.setImageResource(R.drawable.clock_turn_off);
		}
		if("yes".equals(turnOn2State)){
			turnOnOff2.setImageResource(R.drawable.clock_turn_on);
		} else {
			turnOnOff2.setImageResource(R.drawable.clock_turn_off);
		}
		if("yes".equals(turnOn3State)){
			turnOnOff3.setImageResource(R.drawable.clock_turn_on);
		} else {
			turnOnOff3.setImageResource(R.drawable.clock_turn_off);
		}
		updateConnectionIcon();
		registerReceivers();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
	}
}
