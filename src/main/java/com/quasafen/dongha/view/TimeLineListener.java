package com.quasafen.dongha.view;

/**
 * TrendBarGraph never calls this; its redraws follow its dirty flag.
 */
public interface TimeLineListener {
	
	/**
	 * This is a template for methods that will be called when the bar is about
	 * to be redraw
	 */
	public void onRedraw();
}
