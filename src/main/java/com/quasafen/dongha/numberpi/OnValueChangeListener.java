/*
 * Callback that receives the old and new value whenever the picker's value changes.
 */
package com.quasafen.dongha.numberpi;

public interface OnValueChangeListener {
	
	public void onValueChange(NumberPicker picker, int oldVal, int newVal); 
}
