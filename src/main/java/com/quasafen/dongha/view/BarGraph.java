package com.quasafen.dongha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quasafen.dongha.activity.R;

import java.util.ArrayList;

/**
 * The trend page's hourly step bars, drawn by ExerciseBarGraph: the first and last bar's labels
 * under the axis, the highest bar at full height.
 */
public class BarGraph extends ExerciseBarGraph {

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBars(ArrayList bars) {
		float maxValue = 1;
		for (Object bar : bars) {
			maxValue = Math.max(maxValue, ((BarItem) bar).getValue());
		}
		setData(bars, ((BarItem) bars.get(0)).getLabel(),
				((BarItem) bars.get(bars.size() - 1)).getLabel(), R.drawable.walk_graph_pop, "", maxValue);
	}

	/**
	 * Most bars carry an empty label, which the touch popup can't measure: a touch goes on to the
	 * page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
