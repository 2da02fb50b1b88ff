/*
 * Weight picker dialog: it seeds a 30 to 250 picker from either a "weight" or a "targetWeight"
 * extra, and which one was used sets the result code its OK listener returns.
 */
package com.quasafen.dongha.dialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.numberpi.NumberPicker;

public class DialogSetCurrWeight extends Activity {

	private Button okButton = null;
	private Button cancelButton = null;
	int weight = 0;
	NumberPicker picker = null;
	/**
	 * Result code for OK: 60 when seeded from "weight", 70 when seeded from "targetWeight", and 0
	 * when both or neither extras are non-empty.
	 */
	int targetType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light);
		okButton = (Button)findViewById(R.id.numberPickerok);
		cancelButton = (Button) findViewById(R.id.numberPickercanle);
		picker = (NumberPicker) findViewById(R.id.numberPicker);
		picker.setMaxValue(250);
		picker.setMinValue(30);
		String weightStr = getIntent().getStringExtra("weight");
		String tWeightStr = getIntent().getStringExtra("targetWeight");
		if (!"".equals(weightStr) && weightStr!=null && (tWeightStr==null || "".equals(tWeightStr))){
			// The cast truncates, so "72.8" shows as 72; text that is not a number makes
			// parseDouble throw.
			picker.setValue((int)Double.parseDouble(weightStr));
			targetType = 60;
		}
		if (!"".equals(tWeightStr) && tWeightStr!=null && (weightStr==null || "".equals(weightStr))){
			picker.setValue((int)Double.parseDouble(tWeightStr));
			targetType = 70;
		}
		picker.setFocusable(true);
		picker.setFocusableInTouchMode(true); 
		picker.setMinimumWidth(100);
		okButton.setOnClickListener(new WeightOkListener(this));
		cancelButton.setOnClickListener(new WeightCancelListener(this));
	}

}
