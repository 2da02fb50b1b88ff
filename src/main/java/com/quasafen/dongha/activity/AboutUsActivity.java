/*
 * Shows the app's version name, a connection icon and a back control. The back control is wired to
 * a separate listener. onCreate loads preferences before it binds views or reads the connection
 * flag. It registers a receiver for the connection and disconnection broadcasts, which stays
 * registered until onDestroy.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutUsActivity extends Activity {
	
	private TextView versionView;
	private RelativeLayout returnButton;
	private boolean connected = false;
	private ImageView bindIcon;
	private SharedPreferences prefs = null;
	/**
	 * Receives this activity when it is constructed.
	 */
	private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);
	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();    
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		// Priority only changes the order in which ordered broadcasts are delivered; normal
		// broadcasts ignore it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(connectionReceiver, filter);
	}
	/**
	 * Reads the flag from preferences again on every call and treats a flag that was never stored
	 * as false; it is package-visible so code outside this class can refresh the icon.
	 */
	final void updateConnectionIcon(){
		connected = prefs.getBoolean("connection_state", false);
		if(connected){
			bindIcon.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindIcon.setImageResource(R.drawable.bind_icon);
		}
	}
	
	private void bindViews(){
		bindIcon = (ImageView) findViewById(R.id.bind_menu);
		versionView = (TextView)findViewById(R.id.about_us_version);
		returnButton = (RelativeLayout)findViewById(R.id.return_back);
		returnButton.setOnClickListener(new AboutUsClickListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// Must come before updateConnectionIcon, which reads prefs and would fail on null.
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		bindViews();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionView.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("获取版本号失败！");
		}
		updateConnectionIcon();
		registerReceivers();
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(connectionReceiver);
	}
}
