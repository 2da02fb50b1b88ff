package com.quasafen.dongha.view;

/**
 * Single-int callback; TrendBarGraph reports scrolling through BarClickListener2 instead.
 */
public interface ScaleChangeListener {
	
	public void onBarScrolled(int j);
}
