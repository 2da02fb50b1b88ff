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
import com.quasafen.dongha.util.ConnectionHelper;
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
	UpdateChecker versionHelper;
	ConnectionHelper connectionHelper;
	boolean connected;
	private BroadcastReceiver connectionReceiver;

	/**
	 * The receiver is built in the constructor because it needs the activity instance.
	 */
	public SetActivity() {
		connected = false;
		connectionReceiver = new SetReceiver(this);
	}

	private void registerConnectionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		filter.setPriority(1000);
		registerReceiver(connectionReceiver, filter);
	}

	final void updateBindIcon() {
		connected = prefs.getBoolean("connection_state", false);
		if (connected) {
			bindMenuIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindMenuIcon.setImageResource(R.drawable.bind_icon);
		}
	}

	private void loadSettingItems() {
		SettingItem cgsz = new SettingItem();
		cgsz.setIcon(R.drawable.routine_set);
		cgsz.setName(getResources().getString(R.string.routine_set_content));
		cgsz.setNotice("");
		settingItems.add(cgsz);
		SettingItem xzyyz = new SettingItem();
		xzyyz.setIcon(R.drawable.select_language);
		xzyyz.setName(getResources().getString(R.string.select_language_content));
		xzyyz.setNotice("");
		settingItems.add(xzyyz);
		SettingItem grxxz = new SettingItem();
		grxxz.setIcon(R.drawable.person_info);
		grxxz.setName(getResources().getString(R.string.person_info_content));
		grxxz.setNotice("");
		settingItems.add(grxxz);
		SettingItem sbxss = new SettingItem();
		sbxss.setIcon(R.drawable.device_show_time);
		sbxss.setName(getResources().getString(R.string.device_show_time_content));
		sbxss.setNotice("");
		settingItems.add(sbxss);
		SettingItem sbsj = new SettingItem();
		sbsj.setIcon(R.drawable.device_update);
		sbsj.setName(getResources().getString(R.string.device_update_content));
		// The "flag" preference is stored as the string "true"; only that value shows the
		// device-update notice.
		String flag = prefs.getString("flag", "false");
		if (flag.equals("true")) {
			sbsj.setNotice(getResources().getString(
					R.string.device_update_notify_content));
		} else {
			sbsj.setNotice("");
		}
		settingItems.add(sbsj);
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
		connectionHelper = new ConnectionHelper(this);
		bindMenuIcon = (ImageView) findViewById(R.id.bind_menu);
		settingItems = new ArrayList();
		settingsList = (ListView) findViewById(R.id.lv_set);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		backLayout.setOnClickListener(new SetClickListener(this));
		bindMenuIcon.setOnClickListener(new SetClickListener(this));
		settingsList.setOnItemClickListener(new SetItemClickListener(this));
	}

	final void scheduleDelayedTask() {
		Handler handler = new Handler();
		// A 0 ms delay still defers the task until after the current message on this thread's
		// looper.
		handler.postDelayed(new SetUpdateTask(this), 0L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		initViews();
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
