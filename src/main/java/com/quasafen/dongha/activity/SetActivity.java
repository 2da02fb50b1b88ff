/*
 * Builds the settings menu as seven SettingItem rows in a raw ArrayList and hands them to a
 * SettingsAdapter. Row clicks, the back area and the bind icon are handled by listener classes
 * bound to this activity. The bind icon shows the stored "connection_state". A receiver for the
 * connection and disconnection broadcasts is registered in onCreate and unregistered in onDestroy.
 * scheduleDelayedTask queues a SetUpdateTask on a Handler.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quasafen.dongha.adapter.SettingsAdapter;
import com.quasafen.dongha.menu.SettingItem;
import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.UpdateChecker;

import java.util.ArrayList;

/**
 * 设置界面，包括：
 * <ul>
 * <li>常规设置
 * <li>选择语言
 * <li>个人信息
 * <li>设备显示
 * <li>设备升级
 * <li>app更新
 * </ul>
 */
public class SetActivity extends Activity {
	private RelativeLayout backLayout;
	private ImageView bindMenuIcon;
	private ListView settingsList;
	private SettingsAdapter settingsAdapter;
	private SharedPreferences prefs = null;
	/**
	 * Raw list of SettingItem rows: icon holds the icon resource, name the title, and notice a side
	 * note.
	 */
	ArrayList settingItems;
	UpdateChecker updateChecker;
	ToastHelper toastHelper;
	/**
	 * Holds the connection flag as last read from the preferences by updateBindIcon.
	 */
	boolean connected;
	private BroadcastReceiver connectionReceiver;

	/**
	 * The receiver is created at construction, so it already exists when onCreate registers it.
	 */
	public SetActivity() {
		connected = false;
		connectionReceiver = new SetReceiver(this);
	}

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
	 * Reads the stored flag rather than the broadcast. A missing key shows the plain bind icon.
	 */
	final void updateBindIcon() {
		connected = prefs.getBoolean("connection_state", false);
		if (connected) {
			bindMenuIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindMenuIcon.setImageResource(R.drawable.bind_icon);
		}
	}

	/**
	 * Rows are added in a fixed order, so their list positions are 0 for routine settings through
	 * 6 for about us. Inserting or moving a row shifts every position after it.
	 */
	private void loadSettingItems() {
		SettingItem routine_set = new SettingItem();
		routine_set.setIcon(R.drawable.routine_set);
		routine_set.setName(getResources().getString(R.string.routine_set_content));
		routine_set.setNotice("");
		settingItems.add(routine_set);
		SettingItem select_language = new SettingItem();
		select_language.setIcon(R.drawable.select_language);
		select_language.setName(getResources().getString(R.string.select_language_content));
		select_language.setNotice("");
		settingItems.add(select_language);
		SettingItem person_info = new SettingItem();
		person_info.setIcon(R.drawable.person_info);
		person_info.setName(getResources().getString(R.string.person_info_content));
		person_info.setNotice("");
		settingItems.add(person_info);
		SettingItem device_show_time = new SettingItem();
		device_show_time.setIcon(R.drawable.device_show_time);
		device_show_time.setName(getResources().getString(R.string.device_show_time_content));
		device_show_time.setNotice("");
		settingItems.add(device_show_time);
		SettingItem device_update = new SettingItem();
		device_update.setIcon(R.drawable.device_update);
		device_update.setName(getResources().getString(R.string.device_update_content));
		// The update flag is stored as a string. Only the exact text "true" shows the notice, and
		// a missing key reads as "false".
		String flag = prefs.getString("flag", "false");
		if (flag.equals("true")) {
			device_update.setNotice(getResources().getString(
					R.string.device_update_notify_content));
		} else {
			device_update.setNotice("");
		}
		settingItems.add(device_update);
		SettingItem app_update = new SettingItem();
		app_update.setIcon(R.drawable.app_update);
		app_update.setName(getResources().getString(R.string.app_update_content));
		app_update.setNotice("");
		settingItems.add(app_update);
		SettingItem about_us = new SettingItem();
		about_us.setIcon(R.drawable.about_us);
		about_us.setName(getResources().getString(R.string.about_us_content));
		about_us.setNotice("");
		settingItems.add(about_us);
	}

	private void initViews() {
		toastHelper = new ToastHelper(this);
		bindMenuIcon = (ImageView) findViewById(R.id.bind_menu);
		// The list is created here, so initViews must run before loadSettingItems adds to it.
		settingItems = new ArrayList();
		settingsList = (ListView) findViewById(R.id.lv_set);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		backLayout.setOnClickListener(new SetClickListener(this));
		bindMenuIcon.setOnClickListener(new SetClickListener(this));
		settingsList.setOnItemClickListener(new SetItemClickListener(this));
	}

	/**
	 * Handler() binds to the calling thread's looper. A delay of 0 still queues the task, so it
	 * runs after the current message finishes instead of inside this call.
	 */
	final void scheduleDelayedTask() {
		Handler handler = new Handler();
		handler.postDelayed(new SetUpdateTask(this), 0L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		initViews();
		// The rows must be loaded before the adapter is built from the same list.
		loadSettingItems();
		settingsAdapter = new SettingsAdapter(settingItems, this);
		settingsList.setAdapter(settingsAdapter);
		updateBindIcon();
		registerConnectionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
	}
}
