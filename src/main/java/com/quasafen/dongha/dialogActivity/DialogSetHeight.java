/*
 * Height picker dialog: it shows a 30 to 220 picker, seeded from a "height" extra when that extra
 * is non-empty, and hands the OK and Cancel buttons to listeners that read the picker and finish.
 */
package com.quasafen.dongha.dialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.numberpi.NumberPicker;

public class DialogSetHeight extends Activity {

	private Button okButton = null;
	private Button cancelButton = null;
	int height = 0;
	NumberPicker picker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light);
		okButton = (Button)findViewById(R.id.numberPickerok);
		cancelButton = (Button) findViewById(R.id.numberPickercanle);
		picker = (NumberPicker) findViewById(R.id.numberPicker);
		String heightStr = getIntent().getStringExtra("height");
		picker.setMaxValue(220);
		picker.setMinValue(30);
		// The extra must be a whole number such as "175"; a decimal like "175.5" makes parseInt
		// throw, unlike the weight dialog, which parses a double.
		if (heightStr!=null && !"".equals(heightStr))
			picker.setValue(Integer.parseInt(heightStr));
		picker.setFocusable(true);
		picker.setFocusableInTouchMode(true); 
		picker.setMinimumWidth(100);
		okButton.setOnClickListener(new HeightOkListener(this));
		cancelButton.setOnClickListener(new HeightCancelListener(this));
	}

}
