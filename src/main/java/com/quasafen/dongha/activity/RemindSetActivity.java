/*
 * Runs the reminder settings screen. onCreate opens the "quasafen" preferences and one editor,
 * sets the bind icon, registers the connection receiver, restores the sitting interval, and then
 * restores the four checkboxes before attaching their listeners. A value returned by the interval
 * picker is saved. When the long-sit box is checked, the value is also broadcast as
 * "quasafen.longsit.time" with the "sitlen" extra.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.ToastHelper;

/**
 * Reminder settings screen. Checkbox states and the sitting interval are kept in the "quasafen"
 * preferences.
 */
public class RemindSetActivity extends Activity {
	CheckBox mobileAntiLostBox;
	CheckBox longSitBox;
	CheckBox messageBox;
	CheckBox callBox;
	private TextView longSitTimeText;
	String longSitTime;
	/**
	 * One editor is created in onCreate and shared with the listener classes. Each write must be
	 * followed by commit before it is stored.
	 */
	SharedPreferences.Editor prefsEditor;
	private RelativeLayout backLayout;
	private ImageView bindMenuIcon;
	ToastHelper toastHelper;
	private SharedPreferences prefs = null;
	/**
	 * Holds the connection flag as last read from the preferences by updateBindIcon.
	 */
	boolean connected = false;
	private BroadcastReceiver connectionReceiver = new RemindSetReceiver(this);

	private void registerConnectionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		// SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers for ordered
		// broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(connectionReceiver, filter);
	}

	/**
	 * Reads the stored "connection_state" flag, not the broadcast itself, so that value must be
	 * written before this is called. A missing key counts as disconnected and shows the plain bind
	 * icon.
	 */
	final void updateBindIcon() {
		connected = prefs.getBoolean("connection_state", false);
		if (connected) {
			bindMenuIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindMenuIcon.setImageResource(R.drawable.bind_icon);
		}
	}

	private void initViews() {
		toastHelper = new ToastHelper(this);
		bindMenuIcon = (ImageView) findViewById(R.id.bind_menu);
		longSitTimeText = (TextView) findViewById(R.id.tx_long_sit);
		mobileAntiLostBox = (CheckBox) findViewById(R.id.remind_set_mobile_anti_lost);
		longSitBox = (CheckBox) findViewById(R.id.remind_set_long_sit);
		messageBox = (CheckBox) findViewById(R.id.remind_set_message);
		callBox = (CheckBox) findViewById(R.id.remind_set_call);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		backLayout.setOnClickListener(new RemindSetClickListener(this));
		longSitTimeText.setOnClickListener(new RemindSetClickListener(this));
		bindMenuIcon.setOnClickListener(new RemindSetClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only the custom result code 100 with data. Other results, including cancels,
		// leave the interval unchanged.
		if (data != null && resultCode == 100) {
			longSitTime = data.getStringExtra("time");
			// For example, a returned "45" is shown as "(45" followed by the unit string and ")".
			longSitTimeText.setText("(" + longSitTime
					+ getResources().getString(R.string.remind_set_long_time_unit) + ")");
			prefsEditor.putString("long_sit_time", longSitTime);
			// commit writes synchronously, so the new interval is stored before any broadcast goes
			// out.
			prefsEditor.commit();
			// With the box unchecked, the new interval is saved but not broadcast.
			if (longSitBox.isChecked()) {
				Intent intent = new Intent();
				intent.putExtra("sitlen", longSitTime);
				intent.setAction("quasafen.longsit.time");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_set);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initViews();
		updateBindIcon();
		// This registration is paired with the unregister call in onDestroy.
		registerConnectionReceiver();
		// When no interval has been saved yet, it defaults to "30".
		longSitTime = prefs.getString("long_sit_time", "30");
		longSitTimeText.setText("(" + longSitTime
				+ getResources().getString(R.string.remind_set_long_time_unit) + ")");
		// The check listeners are attached after these calls, so restoring a saved state does not
		// fire them as if the user had toggled the box.
		if (prefs.getBoolean("mobile_anti_lost", false)) {
			mobileAntiLostBox.setChecked(true);
		}
		if (prefs.getBoolean("long_sit", false)) {
			longSitBox.setChecked(true);
		}
		if (prefs.getBoolean("message", false)) {
			messageBox.setChecked(true);
		}
		if (prefs.getBoolean("call", false)) {
			callBox.setChecked(true);
		}
		mobileAntiLostBox.setOnCheckedChangeListener(new RemindSetCheckListener(this));
		longSitBox.setOnCheckedChangeListener(new RemindSetCheckListener(this));
		messageBox.setOnCheckedChangeListener(new RemindSetCheckListener(this));
		callBox.setOnCheckedChangeListener(new RemindSetCheckListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
	}

}
