/*
 * Runs the first-launch device search. onCreate starts a BleScanner scan at once when the scanner
 * reports Bluetooth enabled; otherwise it shows a toast and calls AppManager.finishAll. Each
 * device the scanner reports through onDevice is stored in foundDevice and, unless its
 * "device_address" already appears in devices, passed to SearchDeviceRunnable on the UI thread.
 * DeviceListAdapter shows the devices list, and the list taps and the back and refresh buttons go
 * to the SearchDevice listener classes.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.adapter.DeviceListAdapter;
import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.BleScanner;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.DeviceMapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 第一次打开App时自动的搜索附近的设备.
 *
 */
public class OneTimeStartSearchDeviceActivity extends Activity implements DeviceMapListener {
	
	private RelativeLayout backLayout;
	TextView titleText;
	LinearLayout searchLayout;
	BleScanner scanner;
	private ListView deviceList;
	DeviceListAdapter deviceAdapter;
	ArrayList devices;
	private ToastHelper toaster;
	HashMap foundDevice;
	private Button refreshButton;
	private SharedPreferences prefs = null;
	private Handler handler;
	SharedPreferences.Editor prefsEditor;
	RelativeLayout bindLayout;

	private void initViews() {
		devices = new ArrayList();
		deviceAdapter = new DeviceListAdapter(devices, this);
		toaster = new ToastHelper(this);
		// handler is assigned in onCreate before initViews, so the scanner receives the
		// SearchDeviceHandler rather than null.
		scanner = new BleScanner(this, this, handler);
		
		refreshButton = (Button) findViewById(R.id.manage_device_fresh_bind);
		titleText = (TextView) findViewById(R.id.manage_device_title_name);
		searchLayout = (LinearLayout) findViewById(R.id.manage_device_search);
		bindLayout = (RelativeLayout) findViewById(R.id.manage_device_bind);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		deviceList = (ListView) findViewById(R.id.manage_device_lv);

		backLayout.setOnClickListener(new SearchDeviceClickListener(this));
		refreshButton.setOnClickListener(new SearchDeviceClickListener(this));

		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new SearchDeviceItemClickListener(this));
	}

	@Override
	public void onDevice(final HashMap device) {
		// A null result is ignored and leaves foundDevice as it was.
		if(device == null) {
			return;
		} else {
			foundDevice = device;
		}
		
		// 已在列表中的设备不再重复添加
		Iterator iterator = devices.iterator();
		while(iterator.hasNext()) {
			Map map = (Map) iterator.next();
			// Matching uses equals on the stored entry's address; a device already listed ends the
			// call without a UI update, although foundDevice has already been replaced.
			if(map.get("device_address").equals(device.get("device_address"))) {
				return;
			}
		}

		// The runnable takes foundDevice as it is now, before a later scan callback overwrites it.
		runOnUiThread(new SearchDeviceRunnable(this));
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.one_time_manage_device);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		handler = new SearchDeviceHandler(this);

		initViews();

		if (scanner == null) {
			scanner = new BleScanner(this, this, handler);
		}

		if (scanner.getEnabled()) {
			scanner.scan(true);
			// The search layout and title are switched on together with the scan, so the list is
			// visible while results arrive.
			searchLayout.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.manage_device_search_title));
		} else {
			toaster.show(getResources().getString(R.string.manage_device_cant_conn_blue));
			AppManager.getInstance().finishAll();
		}
	}
}
