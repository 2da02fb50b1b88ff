/*
 * Lets the user pick the long-sitting reminder interval of 30, 60 or 90. The stored
 * "long_sit_time" string, default "30", selects the matching radio button, and any other value
 * leaves none checked. NoteSitCheckedListener handles selection changes and NoteSitCloseListener
 * the cancel text.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 久坐提醒Activity<p>
 */

public class NoteSitLongTimeActivity extends Activity {
	private RadioButton option30;
	private RadioButton option60;
	private RadioButton option90;
	private TextView cancelText;
	private RadioGroup optionGroup;
	private String currentTime;
	private SharedPreferences prefs = null;
	boolean defaultSelected = false;

	private void initViews() {
		option30 = (RadioButton) findViewById(R.id.note_sit_long_time_content1);
		option60 = (RadioButton) findViewById(R.id.note_sit_long_time_content2);
		option90 = (RadioButton) findViewById(R.id.note_sit_long_time_content3);
		cancelText = (TextView) findViewById(R.id.note_sit_long_time_cancel);
		cancelText.setOnClickListener(new NoteSitCloseListener(this));
		optionGroup = (RadioGroup) findViewById(R.id.note_sit_long_time_radiogroup);
		optionGroup.setOnCheckedChangeListener(new NoteSitCheckedListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.note_sit_long_time);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		initViews();

		currentTime = prefs.getString("long_sit_time", "30");

		// The listener is already attached, so setChecked here fires NoteSitCheckedListener for
		// the stored choice; for "30", defaultSelected is still false during that call and becomes
		// true only after it returns.
		if("30".equals(currentTime)) {
			option30.setChecked(true);
			defaultSelected = true;
		}else if("60".equals(currentTime)) {
			option60.setChecked(true);
		}else if("90".equals(currentTime)) {
			option90.setChecked(true);
		}
	}
}
