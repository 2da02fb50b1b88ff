/*
 * Walk picker dialog: it shows a 0 to 200 picker, seeded from a "walk" extra when that extra is
 * non-empty, and wires OK and Cancel listeners that return or drop the chosen value.
 */
package com.quasafen.dongha.dialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.numberpi.NumberPicker;

public class DialogSetWalk extends Activity {

	private Button okButton = null;
	private Button cancelButton = null;
	int walk = 0;
	NumberPicker picker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light);
		okButton = (Button)findViewById(R.id.numberPickerok);
		cancelButton = (Button) findViewById(R.id.numberPickercanle);
		picker = (NumberPicker) findViewById(R.id.numberPicker);
		String walkStr = getIntent().getStringExtra("walk");
		picker.setMaxValue(200);
		picker.setMinValue(0);
		// Unlike height, zero is a valid pick here; the extra must parse as an int, such as "45",
		// or parseInt throws.
		if (walkStr!=null && !"".equals(walkStr))
			picker.setValue(Integer.parseInt(walkStr));
		picker.setFocusable(true);
		picker.setFocusableInTouchMode(true); 
		picker.setMinimumWidth(100);
		okButton.setOnClickListener(new WalkOkListener(this));
		cancelButton.setOnClickListener(new WalkCancelListener(this));
	}

}
