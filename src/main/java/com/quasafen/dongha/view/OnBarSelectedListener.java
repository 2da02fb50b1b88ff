package com.quasafen.dongha.view;

/**
 * TrendBarGraph does not call this; it reports through TrendBarClickListener.
 */
public interface OnBarSelectedListener {
	public void onBarSelected(int index);
}
