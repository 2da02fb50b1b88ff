/*
 * Updates the bound band's firmware from the first file in assets/fw, using the Nordic DFU
 * service, and shows progress and the outcome. otaState drives the single firmware button. State 0
 * opens FrashActivity to read the current version, 1 starts a GATT connection to the bound
 * address, 2 broadcasts a DFU action to the service, and 3 closes the screen. DFU broadcasts reach
 * handleProgress through dfuReceiver, which updates the views, retries a connection on repeated
 * errors, and after success schedules the broadcasts that reconnect the band. The screen tells the
 * rest of the app to release the device on create and to reconnect it on destroy. GATT events go
 * to OtaGattCallback, and closeGatt clears the shared gatt field.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.model.BluetoothInfo;
import com.quasafen.dongha.ota.DfuService;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.util.BleScanManager;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.ScanResultListener;

import java.io.IOException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class OtaActivity extends Activity implements View.OnClickListener,ScanResultListener{
	private SharedPreferences prefs = null;
	private RelativeLayout backLayout;
	private TextView firmwareVersionView;
	TextView messageView;
	Button firmwareButton;
	private ProgressBar progressBar;
	
	private TextView usableFirmwareView;
	/**
	 * 0 means no asset firmware is found yet, 1 ready to update, 2 update running, 3 finished.
	 * initViews moves it to 1 when assets/fw is not empty.
	 */
	int otaState=0;
	private String firmwareFile;
	/**
	 * Counts reconnects made after repeated errors; one is allowed before failure is shown, and
	 * the count is reset at each start.
	 */
	private int errorRetries=0;
	/**
	 * DFU打印log标签
	 */
	String logTag = "OtaActivity";
	private boolean upgradeDone = false;

	/**
	 * Shared with BleScanManager and used for the delayed steps in handleProgress.
	 */
	Handler handler = new OtaHandler(this);
	/**
	 * 监听DFU固件升级事件
	 */
	private final BroadcastReceiver dfuReceiver = new DfuProgressReceiver(this);
	
	/**
	 * 蓝牙开关监听对象
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(
			this);
	BluetoothAdapter bluetoothAdapter;
	private BluetoothGattCallback gattCallback = new OtaGattCallback(this);
	
	private BleScanManager bleManager;
	
	/**
	 * Package-visible so helper classes can read and change it; connect and each start reset it to
	 * 0.
	 */
	int retryCount;
	boolean upgradeRunning=false;
	/**
	 * $U已下发，蓝牙重新打开时继续DFU
	 */
	boolean serviceDiscovered=false;
	
	/**
	 * DFU固件升级链接
	 */
	Intent dfuIntent;
	/**
	 * 吐司框
	 */
	ToastHelper toaster;
	BluetoothGatt gatt;
	/**
	 * 更新进度条
	 */
	final void handleProgress(int progress, int speedB, int avgSpeedB,boolean isError) {
		// Negative values are state codes; -1 and -6 update the UI. Any other value is a
		// percentage, or an error when isError is set.
		switch (progress) {
		case -1:
			messageView.setText(getResources().getString(R.string.connecting_device));
			break;
		case -2:
			break;
		case -6:
			stopService(dfuIntent);
			messageView.setText(getResources().getString(R.string.ota_success));
			otaState=3;
			upgradeDone=true;
			firmwareButton.setText(getResources().getString(R.string.back));
			progressBar.setVisibility(View.GONE);
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					sendBroadcast(new Intent("quasafen.disconnection"));
				}
				
			}, 2000);
			// The band restarts on the new firmware: the DFU notification goes, the band service connects again and
			// the version it reads is shown.
			handler.post(new OtaNotificationCanceller(this));
			handler.postDelayed(new OtaConnectBroadcaster(this), 2000);
			handler.postDelayed(new OtaActivityRefresher(this), 10000);
			break;
		case -5:
			Log.i(logTag, "startcount------" + retryCount);
			break;
		case -4:
			break;
		case -7:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new OtaNotificationCanceller(OtaActivity.this).run();
				}
			}, 200);
			break;
		default:
			progressBar.setIndeterminate(false);
			if(isError){
				Log.i(logTag,"error:"+retryCount+"--"+progress);
				// On the first error with retryCount at 5 or more, the GATT is closed and
				// reconnected after one second, and the break skips the failure state. connect
				// resets retryCount, so only a later error that again reaches 5 or more, with
				// errorRetries at 1, shows the failure and returns the button to the update state.
				// Errors below 5 are only logged.
				if(retryCount>=5){
					if(errorRetries==0){
						handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								closeGatt();
								connect();
							}
						}, 1000);
						errorRetries++;
						break;
					}
					otaState=1;
					firmwareButton.setText(getResources().getString(R.string.butt_update));
					messageView.setText(getResources().getString(R.string.ota_faile));
					upgradeRunning = false;
				}
			}else{
				progressBar.setProgress(progress);
				messageView.setText(progress + "%");
			}
			break;
		}
	}


	/**
	 * 显示手环的固件版本
	 */
	void refresh() {
		firmwareVersionView.setText(getResources().getString(R.string.firmware_version)+prefs.getString("sn", ""));
	}

	 /**
     * Cleans the cache of Bluetooth Gatt. This involves calling a hidden method using reflection.
     */
    private void refreshGattCache(final BluetoothGatt gatt) {
    	try {
			// getMethod throws rather than returning null when the hidden method is absent, and
			// the empty catch turns that into a no-op.
			final Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null) {
				refresh.invoke(gatt);
			}
		} catch (Exception e) {
		}
	}
    

	private void initViews() {
		prefs = super.getSharedPreferences("quasafen", MODE_PRIVATE);
		toaster = new ToastHelper(this);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		backLayout.setOnClickListener(this);
		firmwareVersionView = (TextView) findViewById(R.id.tv_fw);
		messageView=(TextView) findViewById(R.id.tv_msg);
		firmwareButton = (Button) findViewById(R.id.but_sle_firmware);
		firmwareButton.setOnClickListener(this);
		usableFirmwareView = (TextView) findViewById(R.id.tv_usable_fw);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_file);
		firmwareVersionView.setText(getResources().getString(R.string.firmware_version)+prefs.getString("sn", ""));
		dfuIntent = new Intent(this, DfuService.class);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// The receiver is registered with the local broadcast manager, so it only sees broadcasts
		// that the DFU service sends in-process.
		manager.registerReceiver(dfuReceiver, createDfuFilter());
		
		String[] files;
		try {
			// A failed asset listing returns early and leaves otaState at 0, so the button then
			// opens the version check.
			files = getResources().getAssets().list("fw");
		} catch (IOException e1) {
			return;
		}
		if(files!=null&&files.length>0){
			// Only the first file in assets/fw is used. Its name before the first dot is shown as
			// the new version, for example "abc.bin" → "abc"; a name without a dot is shown whole.
			firmwareFile=files[0];
			
			otaState=1;
			usableFirmwareView.setText(getResources().getString(R.string.new_firmware_version)+files[0].replaceFirst("\\..*", ""));
		}
	}

	private static IntentFilter createDfuFilter() {
		final IntentFilter filter = new IntentFilter();
		// These action strings must match the DFU service's broadcasts exactly, or handleProgress
		// never runs.
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return filter;
	}

	public void startDfuService() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME", "1");
		// The path is relative to the app's assets, matching the "fw" folder listed in initViews.
		editor.putString("no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME", "fw/"+firmwareFile);
		editor.putString("no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE", "1");
		editor.commit();
		// With no bound device the address is the empty string.
		dfuIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS",prefs.getString("bindingaddress",""));
		dfuIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "DfuTarg");
		dfuIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", "fw/"+firmwareFile);
		dfuIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
		startService(dfuIntent);
	}
	
	@Override
	public void onScanResult(BluetoothInfo blueToothInfo) {
	}
	
	
	public void sendData(String data) {

		// Each byte is logged in decimal and also concatenated into one line before the write.
		Log.i("下发的内容：", data);

		byte[] value;
		// getBytes uses the platform default charset.
		value = data.getBytes();
		String bytesText = "";
		for (byte b : value) {
			Log.i(logTag, b + "");
			bytesText = bytesText + b;
		}

		Log.i(logTag, bytesText);

		// Without an open connection, the UART service or its RX characteristic, the data is
		// dropped silently.
		if (gatt == null)
			return;
		BluetoothGattService uartService = gatt
				.getService(UartService.uartServiceUuid);
		if (uartService == null) {
			return;
		}
		BluetoothGattCharacteristic rxChar = uartService
				.getCharacteristic(UartService.uartRxUuid);
		if (rxChar == null) {
			return;
		}

		rxChar.setValue(value);
		// The write result is only logged; completion is reported to OtaGattCallback.
		boolean status = gatt.writeCharacteristic(rxChar);

		Log.d(logTag, "write TXchar - status=" + status);
	}
	
	/**
	 * 连接BLE设备
	 */
	public boolean connect() {
		Log.i(logTag, "连接下发开始");
		retryCount=0;
		bluetoothAdapter=bleManager.getAdapter();
		if (bluetoothAdapter == null) {
			// A missing adapter returns true without any connection attempt.
			return true;
		}
		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(prefs.getString("bindingaddress", ""));
		if (bluetoothAdapter == null || device == null) {
			Log.w(logTag,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// autoConnect is false, so this is a direct connection attempt. A GATT left open by an
		// aborted update is closed first.
		closeGatt();
		gatt = device.connectGatt(this, false, gattCallback);
		Log.d(logTag, "Trying to create a new connection.");
		return true;
	}
	
	/**
	 * 销毁GATT对象并释放BLE资源
	 */
	public void closeGatt() {
		try {
			// 断开链接
			if (gatt != null) {
				Log.w(logTag, "  mBluetoothGatt closed");
				// The GATT cache is refreshed before disconnecting, so a reconnect to the
				// restarted band does not reuse stale service data.
				refreshGattCache(gatt);
				gatt.disconnect();
				gatt.close();
				// Nulling the field makes sendData return early until connect opens a new
				// connection.
				gatt = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 comes from FrashActivity, opened from state 0, after it stores the band's
		// version under "fn".
		if(resultCode==11){
			String fileName=prefs.getString("fn","");
			firmwareVersionView.setText(getResources().getString(R.string.firmware_version)+fileName);
			String[] files;
			try {
				files = getResources().getAssets().list("fw");
			} catch (IOException e) {
				return;
			}
			if(files!=null&&files.length>0){
				firmwareFile=files[0];
				// Compares the asset name without its last extension to the band version as
				// strings. For example, "1.2.bin" → "1.2" is greater than "1.1", so an update is
				// offered. The label below strips from the first dot instead, so the same file
				// shows as "1".
				boolean isUpdate=firmwareFile.replaceFirst("\\.[^.]*$", "").compareTo(fileName)>0?true:false;
				if(isUpdate){
					otaState=1;
					firmwareButton.setText(getResources().getString(R.string.butt_update));
				}else{
					firmwareButton.setText(getResources().getString(R.string.no_update_firmware));
					firmwareButton.setEnabled(false);
					// When no update is needed, the button is disabled and the band is told to
					// disconnect; otaState keeps its current value.
					sendBroadcast(new Intent("quasafen.disconnection"));
				}
				usableFirmwareView.setText(getResources().getString(R.string.new_firmware_version)+files[0].replaceFirst("\\..*", ""));
			}else{
				usableFirmwareView.setText(getResources().getString(R.string.no_update_firmware));
			}
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_back:
			finish();
			break;
		case R.id.but_sle_firmware:
			if(otaState==0){
				Intent findIntent = new Intent(this, FrashActivity.class);
				findIntent.putExtra("exercise", "ota");
				messageView.setText("");
				startActivityForResult(findIntent, 0);
			}else if(otaState==1){
				// The default here is null, so only a missing key is refused; a stored empty
				// address still proceeds.
				if(prefs.getString("bindingaddress", null)==null){
					toaster.show(getResources().getString(R.string.msg_no_binding_dervice));
				}else{
					progressBar.setVisibility(View.VISIBLE);
					firmwareButton.setText(getResources().getString(R.string.abort));
					retryCount=0;
					errorRetries=0;
					this.connect();
					// Set only after connect has been called, so the button shows abort while the
					// connection is set up.
					otaState=2;
					
				}
			}else if(otaState==2){
				otaState=1;
				firmwareButton.setText(getResources().getString(R.string.butt_update));
				progressBar.setVisibility(View.GONE);
				// The action is sent over the local broadcast manager to reach the running DFU
				// service.
				final Intent abortAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
				abortAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
				LocalBroadcastManager.getInstance(this).sendBroadcast(abortAction);
			}else if(otaState==3){
				finish();
			}
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ota);
		// Views, preferences and the DFU receiver are set up before the Bluetooth state receiver
		// is registered.
		initViews();
		registerReceiver(bluetoothStateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		// Pairs with "quasafen.user.connection" in onDestroy, so this screen holds the device for
		// the whole time it is open.
		sendBroadcast(new Intent("quasafen.user.disconnection"));
		bleManager = new BleScanManager(this,this,handler);
		bluetoothAdapter=bleManager.getAdapter();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(this);
		manager.unregisterReceiver(dfuReceiver);
		this.unregisterReceiver(bluetoothStateReceiver);
		// Undoes the disconnection broadcast sent in onCreate.
		sendBroadcast(new Intent("quasafen.user.connection"));
		// Any GATT left open by this screen is closed last.
		closeGatt();
	}
}
