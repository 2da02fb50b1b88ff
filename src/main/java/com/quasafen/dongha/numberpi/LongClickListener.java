/*
 * Long-press handler for the picker buttons: hides the keyboard, drops input focus, then starts
 * the long-press value change with zero delay, up for np__increment and down otherwise. Returning
 * true consumes the press.
 */
package com.quasafen.dongha.numberpi;

import android.view.View;

import com.quasafen.dongha.activity.R;

class LongClickListener implements View.OnLongClickListener {
	final NumberPicker picker;

	LongClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	public boolean onLongClick(View view) {
		this.picker.hideSoftInput();
		this.picker.inputText.clearFocus();
		if (view.getId() == R.id.np__increment)
			this.picker.postChangeValueByOneFromLongPress(true, 0L);
		else
			this.picker.postChangeValueByOneFromLongPress(false, 0L);
		return true;
	}
}
