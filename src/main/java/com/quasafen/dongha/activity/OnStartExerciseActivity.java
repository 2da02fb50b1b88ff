/*
 * Shows a confirm dialog whose title and text depend on the string extra "ota". The value "ota"
 * selects the firmware upgrade wording and "stepsstop" selects the exit-exercise wording. Any
 * other value, including a missing extra, keeps the layout's own text. Both buttons share
 * OnStartExerciseClickListener.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * 固件升级或者退出运动时弹出的确认窗口.
 *
 */
public class OnStartExerciseActivity extends Activity {
	private Button okButton;
	private Button cancelButton;
	private TextView titleText;
	private TextView infoText;
	String action;

	private void initViews() {
		okButton = (Button) findViewById(R.id.on_start_exercise_ok);
		cancelButton = (Button) findViewById(R.id.on_start_exercise_cancle);
		okButton.setOnClickListener(new OnStartExerciseClickListener(this));
		cancelButton.setOnClickListener(new OnStartExerciseClickListener(this));
		titleText = (TextView) findViewById(R.id.on_start_exercise_title);
		infoText = (TextView) findViewById(R.id.on_start_exercise_info);

		if (action != null && action.equals("ota")) {
			titleText.setText(getResources().getString(
					R.string.fwupgradeable));
			infoText.setText(getResources().getString(R.string.fwnewupgradeable));
		} else if (action != null && action.equals("stepsstop")) {
			titleText.setText(getResources().getString(
					R.string.start_exercise_exit_title));
			infoText.setText(getResources().getString(R.string.start_exercise_exit));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.on_start_exercise);
		Intent intent = getIntent();
		// action must be read before initViews, which picks the texts from it.
		action = intent.getStringExtra("ota");
		initViews();
	}
}
