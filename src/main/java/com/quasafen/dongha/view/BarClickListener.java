package com.quasafen.dongha.view;

/**
 * A listener for bar click event (tapping the bar)
 */
public interface BarClickListener {
	/**
	 * Called when a bar is selected by a touch that moves over it
	 * 
	 * @param position
	 *            - this bar that is selected.
	 */
	public void onBarClicked(int position);
}
