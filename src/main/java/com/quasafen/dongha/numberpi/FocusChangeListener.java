/*
 * Selects all input text when the field gains focus. On losing focus it clears the selection and
 * has the picker validate the typed text.
 */
package com.quasafen.dongha.numberpi;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
	final NumberPicker picker;

	FocusChangeListener(NumberPicker picker) {
		this.picker = picker;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.picker.inputText.selectAll();
		} else {
			this.picker.inputText.setSelection(0, 0);
			this.picker.validateInputTextView(view);
		}
	}
}
