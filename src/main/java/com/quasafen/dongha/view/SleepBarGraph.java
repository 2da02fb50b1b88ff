package com.quasafen.dongha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The sleep page's state bars, drawn by SleepDetailBarGraph with the first and last bar's labels
 * under the axis. An empty list draws the axis alone.
 */
public class SleepBarGraph extends SleepDetailBarGraph {

	public SleepBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBars(ArrayList bars) {
		String first = bars.isEmpty() ? "" : ((BarItem) bars.get(0)).getTopLabel();
		String last = bars.isEmpty() ? "" : ((BarItem) bars.get(bars.size() - 1)).getTopLabel();
		setBarData(bars, first, last);
	}

	/**
	 * Bars between the first and last carry an empty label, which the touch popup can't measure:
	 * a touch goes on to the page (a tap opens the night's detail).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
