package com.quasafen.dongha.dialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.numberpi.NumberPicker;

/**
 * Time picker dialog: it seeds hour (0 to 23) and minute (0 to 59) pickers from int extras, each
 * defaulting to 0 when absent, and leaves reading and returning them to its OK listener.
 */
public class DialogSetTime extends Activity {

	private Button okButton = null;
	private Button cancelButton = null;
	int hour = 0;
	int minute = 0;
	NumberPicker hourPicker = null;
	NumberPicker minutePicker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_time);
		okButton = (Button)findViewById(R.id.numberPickerok);
		cancelButton = (Button) findViewById(R.id.numberPickercanle);
		hourPicker = (NumberPicker) findViewById(R.id.hour);
		minutePicker = (NumberPicker) findViewById(R.id.minute);
		// These locals shadow the hour and minute fields, which stay 0 until the OK listener fills
		// them.
		int hour = getIntent().getIntExtra("hour",0);
		int minute = getIntent().getIntExtra("minute",0);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		
		// The ranges are set before the values, so the seeds are applied against the final bounds.
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
		hourPicker.setFocusable(true);
		minutePicker.setFocusable(true);
		hourPicker.setFocusableInTouchMode(true);
		minutePicker.setFocusableInTouchMode(true);
		hourPicker.setMinimumWidth(100);
		minutePicker.setMinimumWidth(100);
		okButton.setOnClickListener(new TimeOkListener(this));
		cancelButton.setOnClickListener(new TimeCancelListener(this));
	}

}
