package com.quasafen.dongha.view;

/**
 * TrendBarGraph does not call this; taps go through BarClickListener2.
 */
public interface OnBarTapListener {
	public void onBarTapped(int index);
}
