/*
 * Deferred action that opens the picker's soft keyboard and then sets ignoreMoveEvents on the
 * picker.
 */
package com.quasafen.dongha.numberpi;

class DelayedStartRunnable implements Runnable {
	final NumberPicker picker;

	DelayedStartRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	public void run() {
		picker.showSoftInput();
		this.picker.ignoreMoveEvents = true;
	}
}
