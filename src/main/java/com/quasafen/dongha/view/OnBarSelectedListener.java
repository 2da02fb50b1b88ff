package com.quasafen.dongha.view;

/**
 * TrendBarGraph does not call this; it reports through BarClickListener2.
 */
public interface OnBarSelectedListener {
	public void onBarSelected(int index);
}
