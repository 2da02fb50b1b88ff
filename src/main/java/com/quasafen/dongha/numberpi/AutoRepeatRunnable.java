/*
 * Repeats one value step on the picker: each run steps in the chosen direction, then reposts
 * itself after longPressUpdateInterval until something removes it.
 */
package com.quasafen.dongha.numberpi;

class AutoRepeatRunnable implements Runnable {
	private boolean increment;
	final NumberPicker picker;

	AutoRepeatRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	final void setIncrement(boolean increment) {
		this.increment = increment;
	}

	public void run() {
		this.picker.changeValueByOne(this.increment);
		this.picker.postDelayed(this, this.picker.longPressUpdateInterval);
	}
}
