/*
 * Lets the user pick one of three display durations, 10, 20 or 30. The choice is stored as a
 * string under device_show_time, with "10" as the default. bindViews attaches the radio group's
 * listener before onCreate checks the stored option. The programmatic check therefore already
 * reaches that listener.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class DeviceShowTimeActivity extends Activity {
	private String showTime;
	private RadioButton option10;
	private RadioButton option20;
	private RadioButton option30;
	private TextView cancelView;
	private RadioGroup group;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor editor;
	boolean defaultSelected = false;
	private void bindViews(){
		option10= (RadioButton)findViewById(R.id.device_show_time_content1);
		option20= (RadioButton)findViewById(R.id.device_show_time_content2);
		option30= (RadioButton)findViewById(R.id.device_show_time_content3);
		cancelView = (TextView)findViewById(R.id.device_show_time_cancel);
		cancelView.setOnClickListener(new DeviceShowTimeClickListener(this));
		group = (RadioGroup) findViewById(R.id.device_show_time_radiogroup);
		group.setOnCheckedChangeListener(new DeviceShowTimeCheckedListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_show_time);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		editor = prefs.edit();
		bindViews();
		// A stored value other than the three options leaves no button checked.
		showTime = prefs.getString("device_show_time", "10");
		if("10".equals(showTime)){
			option10.setChecked(true);
			// Only the "10" case sets this flag, and only after setChecked has run, so the
			// listener fired by that call still sees false.
			defaultSelected = true;
		} else if("20".equals(showTime)){
			option20.setChecked(true);
		} else if("30".equals(showTime)){
			option30.setChecked(true);
		}
	}
}
