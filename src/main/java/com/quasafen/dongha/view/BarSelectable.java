package com.quasafen.dongha.view;

/**
 * A listener for a bar selected in SleepDetailBarGraph.
 */
public abstract interface BarSelectable {
	public void onBarSelected(int index);
}
