package com.quasafen.dongha.view;

/**
 * Single-int callback; TrendBarGraph reports scrolling through TrendBarClickListener instead.
 */
public interface ScaleChangeListener {
	
	public void onBarScrolled(int target);
}
