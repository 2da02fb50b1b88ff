package com.quasafen.dongha.view;

/**
 * TrendBarGraph does not call this; taps go through TrendBarClickListener.
 */
public interface OnBarTapListener {
	public void onBarTapped(int index);
}
