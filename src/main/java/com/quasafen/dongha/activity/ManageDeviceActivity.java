/*
 * Lets the user search for and bind a Bluetooth LE device, and shows whether the bound one is
 * connected. A BleScanner reports devices through onDevice, which hands each non-null one to
 * AddDeviceRunnable on the UI thread; DeviceListAdapter shows the devices list.
 * ManageDeviceClickListener and DeviceItemClickListener handle the buttons and list taps. mode is
 * 1 while searching and 0 otherwise, and the back key uses it to leave a search without closing
 * the screen. DeviceConnectionReceiver listens for the connection broadcasts from onCreate until
 * onDestroy.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.adapter.DeviceListAdapter;
import com.quasafen.dongha.util.BleScanner;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.DeviceMapListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class ManageDeviceActivity extends Activity implements DeviceMapListener {

	private ImageView logoImage;
	private RelativeLayout backLayout;
	TextView titleText;
	LinearLayout noBindLayout;
	LinearLayout searchLayout;
	int mode = 0;
	BleScanner scanner;
	private ListView deviceList;
	DeviceListAdapter deviceAdapter;
	ArrayList devices;
	ToastHelper toaster;
	private ImageView bindLogo;
	private ImageView bindIcon;
	private Button bindButton;
	LinearLayout bindOkLayout;
	RelativeLayout bindLayout;
	private Button bindOkButton;
	HashMap deviceInfo;
	Handler handler;
	private Button refreshBindButton;

	private TextView bindContent;

	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor;

	boolean connected = false;
	private ImageView searchAnim;
	private AnimationDrawable searchAnimation;

	private BroadcastReceiver receiver;

	public ManageDeviceActivity(){
		// The receiver is built at construction, so it exists before onCreate registers it and
		// onDestroy unregisters it.
		receiver = new DeviceConnectionReceiver(this);
	}

	private void registerConnectionReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("quasafen.connection");
		intentFilter.addAction("quasafen.disconnection");
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 显示连接状态
	 */
	final void showBindState() {
		// The text is the connected-label resource followed by the stored bound address, which is
		// empty when nothing is bound.
		bindContent.setText(getResources().getString(R.string.manage_device_connect_ok) + prefs.getString("bindingaddress", ""));

		connected = prefs.getBoolean("connection_state", false);

		if(connected) {
			bindIcon.setImageResource(R.drawable.bind_icon_on);
		}else {
			bindIcon.setImageResource(R.drawable.bind_icon);
		}
	}

	private void initViews() {
		logoImage = (ImageView) findViewById(R.id.manage_device_logo);
		bindLogo = (ImageView) findViewById(R.id.manage_device_bind_logo);
		searchAnim = (ImageView) findViewById(R.id.decice_search_anim);
		bindContent = (TextView) findViewById(R.id.manage_device_bind_content);

		devices = new ArrayList();
		deviceAdapter = new DeviceListAdapter(devices,
				this);
		toaster = new ToastHelper(this);
		bindIcon = (ImageView) findViewById(R.id.bind_menu);

		// The scanner takes handler as it is now; onCreate assigns handler before calling
		// initViews, otherwise the scanner would get null.
		scanner = new BleScanner(this, this, handler);

		refreshBindButton = (Button) findViewById(R.id.manage_device_fresh_bind);
		titleText = (TextView) findViewById(R.id.manage_device_title_name);
		noBindLayout = (LinearLayout) findViewById(R.id.manage_device_no_bind);
		searchLayout = (LinearLayout) findViewById(R.id.manage_device_search);
		bindOkLayout = (LinearLayout) findViewById(R.id.manage_device_bind_ok);
		bindLayout = (RelativeLayout) findViewById(R.id.manage_device_bind);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		bindButton = (Button) findViewById(R.id.manage_device_bind_btn);
		deviceList = (ListView) findViewById(R.id.manage_device_lv);
		bindOkButton = (Button) findViewById(R.id.manage_device_bind_ok_btn);

		bindOkButton.setOnClickListener(new ManageDeviceClickListener(this));

		backLayout.setOnClickListener(new ManageDeviceClickListener(this));
		bindButton.setOnClickListener(new ManageDeviceClickListener(this));

		refreshBindButton.setOnClickListener(new ManageDeviceClickListener(this));
		bindIcon.setOnClickListener(new ManageDeviceClickListener(this));

		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
	}

	// 扫描到设备时在界面线程中处理.
	@Override
	public void onDevice(final HashMap device) {
		// Null results from the scanner are ignored.
		if(device == null) {
			return;
		}

		runOnUiThread(new AddDeviceRunnable(this, device));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage_device);

		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		handler = new DeviceHandler(this);

		initViews();

		String bindaddress = prefs.getString("bindingaddress", "");
		// A non-empty stored address swaps the no-bind layout for the bound layout; an empty one
		// leaves the layout defaults.
		if (bindaddress != null && !"".equals(bindaddress)) {
			noBindLayout.setVisibility(View.GONE);
			bindOkLayout.setVisibility(View.VISIBLE);
		}

		searchAnim.setImageResource(R.anim.myanim);
		// The cast requires R.anim.myanim to inflate to an AnimationDrawable; start runs the
		// search animation as soon as the screen opens.
		searchAnimation = (AnimationDrawable) searchAnim.getDrawable();
		searchAnimation.start();

		showBindState();
		registerConnectionReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 正在搜索时返回键回到未绑定界面
			if (mode == 1) {
				// The scan is stopped before the list is cleared and the layouts and title are
				// switched back.
				scanner.scan(false);
				devices.clear();
				mode = 0;
				searchLayout.setVisibility(View.GONE);
				noBindLayout.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(
						R.string.manage_device_title));
				// Returning without calling super keeps the activity open, so this back press only
				// ends the search.
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
