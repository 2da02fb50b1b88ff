/*
 * Shows the first-run welcome layout, registers itself with AppManager and hands the create-user
 * button to OneTimeStartClickListener.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quasafen.dongha.util.AppManager;

/**
 * 第一次启动此 App 时执行.
 *
 */
public class OneTimeStartActivity extends Activity {
	private FrameLayout welcomeFrame;
	private Button createUserButton;

	private void initViews() {
		welcomeFrame = (FrameLayout) findViewById(R.id.wel_frame);
		createUserButton = (Button) findViewById(R.id.one_time_create_user_btn);
		createUserButton.setOnClickListener(new OneTimeStartClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.one_time_start);
		// Registered with AppManager, the same way the search screen registers, before the views
		// are set up.
		AppManager.getInstance().addActivity(this);
		initViews();
	}
}
