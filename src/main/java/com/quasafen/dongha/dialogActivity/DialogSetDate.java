/*
 * Date picker dialog: it seeds year, month and day pickers from a "date" extra, then runs a
 * self-reposting refresh task through its handler so the day maximum follows the chosen month. The
 * OK and Cancel listeners read these package-private fields and stop the loop.
 */
package com.quasafen.dongha.dialogActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.numberpi.NumberPicker;

public class DialogSetDate extends Activity {

	private Button okButton = null;
	private Button cancelButton = null;
	int year = 0;
	int month = 0;
	int day = 0;
	int selectedYear = 0;
	int selectedMonth = 0;
	/**
	 * Days per month, indexed from 0 for January; the leap table differs only at index 1,
	 * February.
	 */
	int[] daysPerMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
	int[] daysPerMonthLeap = {31,29,31,30,31,30,31,31,30,31,30,31};
	NumberPicker yearPicker = null;
	NumberPicker monthPicker = null;
	NumberPicker dayPicker = null;
	/**
	 * Wrapped in a Thread but only posted to the handler, never started, so its run executes on
	 * the handler's thread and not on a new one.
	 */
	Thread refreshTask = new Thread(new DateRefreshTask(this));
	
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new DateHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdate);
		okButton = (Button)findViewById(R.id.numberPickerok);
		cancelButton = (Button) findViewById(R.id.numberPickercanle);
		yearPicker = (NumberPicker) findViewById(R.id.year);
		monthPicker= (NumberPicker) findViewById(R.id.month);
		dayPicker = (NumberPicker) findViewById(R.id.day);

		yearPicker.setMaxValue(2100);
		yearPicker.setMinValue(1900);
		yearPicker.setFocusable(true);
		yearPicker.setFocusableInTouchMode(true);
		monthPicker.setMaxValue(12);
		monthPicker.setMinValue(1);
		monthPicker.setFocusable(true);
		monthPicker.setFocusableInTouchMode(true);
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(31);
		dayPicker.setFocusable(true);
		dayPicker.setFocusableInTouchMode(true);
		
		String date = getIntent().getStringExtra("date");
		// The extra must be present and, to be applied, split on "-" into at least three numeric
		// parts such as "2015-3-7"; fewer parts leave the pickers as they are.
		String[] times = date.split("-");
		if (times!=null && times.length>2){
			yearPicker.setValue(Integer.parseInt(times[0]));
			monthPicker.setValue(Integer.parseInt(times[1]));
			dayPicker.setValue(Integer.parseInt(times[2]));
		}
		
		refreshHandler.post(refreshTask);
		cancelButton.setOnClickListener(new DateCancelListener(this));
		okButton.setOnClickListener(new DateOkListener(this));
	}

	@Override
	protected void onDestroy() {
		// Leaving with the back key skips OK and Cancel, so the refresh loop stops here too.
		refreshHandler.removeCallbacks(refreshTask);
		super.onDestroy();
	}

}
