/*
 * Runs the unit choice screen. onCreate reads the "routine_set_unit" preference and marks one of
 * two icons as on: 0 marks the metric icon and any other value marks the imperial icon. Both
 * option rows and the cancel text share RoutineSetUnitClickListener instances, which receive this
 * activity and can reach the package-visible icons and editor.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RoutineSetUnitActivity extends Activity {
	private LinearLayout metricUnitLayout;
	private LinearLayout imperialUnitLayout;
	private TextView cancelText;
	ImageView metricUnitIcon;
	ImageView imperialUnitIcon;
	/**
	 * Holds the stored unit index. 0, which is also the default when nothing is saved, selects
	 * metric.
	 */
	private int unitIndex;
	private SharedPreferences prefs = null;
	/**
	 * Left package-visible together with the two icons so the click listener can store the choice
	 * and redraw the marks.
	 */
	SharedPreferences.Editor prefsEditor;

	private void initViews() {
		metricUnitIcon = (ImageView) findViewById(R.id.routine_set_unit_public);
		imperialUnitIcon = (ImageView) findViewById(R.id.routine_set_unit_english);
		metricUnitLayout = (LinearLayout) findViewById(R.id.ly1);
		imperialUnitLayout = (LinearLayout) findViewById(R.id.ly2);
		cancelText = (TextView) findViewById(R.id.routine_set_unit_cancel);
		metricUnitLayout.setOnClickListener(new RoutineSetUnitClickListener(this));
		imperialUnitLayout.setOnClickListener(new RoutineSetUnitClickListener(this));
		cancelText.setOnClickListener(new RoutineSetUnitClickListener(this));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.routine_set_unit);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initViews();
		unitIndex = prefs.getInt("routine_set_unit", 0);
		// Only exactly 0 counts as metric. Any other stored value, such as 1 or 2, shows the
		// imperial icon as selected.
		if (unitIndex == 0) {
			metricUnitIcon.setImageResource(R.drawable.routine_set_units_on);
			imperialUnitIcon.setImageResource(R.drawable.routine_set_units);
		} else {
			metricUnitIcon.setImageResource(R.drawable.routine_set_units);
			imperialUnitIcon.setImageResource(R.drawable.routine_set_units_on);
		}
	}
}
