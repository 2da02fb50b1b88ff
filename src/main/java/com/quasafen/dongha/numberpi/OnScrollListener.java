/*
 * Callback told when the picker's scroll state changes.
 */
package com.quasafen.dongha.numberpi;

public interface OnScrollListener {

	public void onScrollStateChange(NumberPicker view, int scrollState);
}
