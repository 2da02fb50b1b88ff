/*
 * Launch screen that asks for a data update by broadcast and listens through FrashReceiver for
 * scan, connection, synchronisation, OTA connection and Bluetooth failure actions. onCreate
 * registers the receiver before handling the launch intent, so replies broadcast after the request
 * can reach it. mode keeps which kind of launch this was: 0, 10 or 11.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class FrashActivity extends Activity {
	TextView infoText;
	Handler handler=new Handler();
	private BroadcastReceiver bleReceiver=new FrashReceiver(this);
	/**
	 * Stays 0 for an "exercise" launch; handleLaunchIntent sets 11 for "ota" and 10 otherwise.
	 */
	int mode=0;
	/**
	 * "exercise" asks for a data update with mode 0, "ota" asks for a data update with isota set and
	 * uses mode 11, and anything else, including no extra, asks for a plain update with mode 10.
	 */
	private void handleLaunchIntent(){
		// Looked up here, after setContentView in onCreate has inflated the layout that contains
		// it.
		infoText=(TextView) findViewById(R.id.tv_info);
		if("exercise".equals(this.getIntent().getStringExtra("exercise"))){
			
			sendBroadcast(new Intent("walknot.data.update"));
			
		}else if("ota".equals(this.getIntent().getStringExtra("exercise"))){
			Intent broadcastIntent=new Intent("walknot.data.update");
			broadcastIntent.putExtra("isota", true);
			sendBroadcast(broadcastIntent);
			
			mode=11;
		}else{
			mode=10;
			sendBroadcast(new Intent("walknot.data.update"));
		}
	}
	
	public void registerBleActions(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("walknot.noscan");
		filter.addAction("walknot.scan.success");
		filter.addAction("walknot.connection.success");
		filter.addAction("walknot.data.update.synchronization.complete");
		filter.addAction("walknot.service.ota.fw.conn.success");
		filter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		filter.addAction("walknot.service.Bluetooth.initfail");
		this.registerReceiver(bleReceiver, filter);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frash);
		registerBleActions();
		handleLaunchIntent();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBleActions in onCreate, so the receiver stops with the screen.
		unregisterReceiver(bleReceiver);
	}
}
