package com.quasafen.dongha.view;

/**
 * A listener for bar click event (tapping the bar)
 */
public interface TrendBarClickListener {
	/**
	 * This is a template for methods that will be called when the bar is about
	 * to be clicked on
	 * 
	 * @param position
	 *            - this bar that is clicked on.
	 * @param barType
	 *            - 1 for an exercise bar, 2 for a sleep bar, 3 when the graph
	 *            is dragged past its last bar
	 */
	public void onBarClicked(int position, int barType);
}
