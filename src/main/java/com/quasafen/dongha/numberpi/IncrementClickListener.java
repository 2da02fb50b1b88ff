/*
 * Click handler shared by both picker buttons: hides the keyboard and drops input focus, then
 * steps up for np__increment and down for any other view.
 */
package com.quasafen.dongha.numberpi;

import android.view.View;

import com.quasafen.dongha.activity.R;

class IncrementClickListener implements View.OnClickListener {
	final NumberPicker picker;

	IncrementClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	public void onClick(View view) {
		this.picker.hideSoftInput();
		this.picker.inputText.clearFocus();
		if (view.getId() == R.id.np__increment)
			this.picker.changeValueByOne(true);
		else
			this.picker.changeValueByOne(false);
	}
}
