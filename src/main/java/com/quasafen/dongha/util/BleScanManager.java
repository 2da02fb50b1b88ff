/*
 * Runs a Bluetooth LE scan for one device chosen by MAC address and reports state through a
 * Handler. startScan reruns the availability checks, registers the address callback and posts a
 * ScanTimeoutTask that stops the scan after ten seconds if nothing was found; AddressScanCallback
 * stops it early on a match. Status messages carry what 0, the found flag in obj and one of the
 * BLE_* codes in arg1. The package-private fields are shared with those callback and timeout
 * classes.
 */
package com.quasafen.dongha.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quasafen.dongha.activity.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class BleScanManager {
    /**
     * Status codes sent in arg1 of each status message.
     */
    public static final int BLE_SCAN_OK = 0;
    public static final int BLE_BT_UNAVAILABLE = 1;
    public static final int BLE_BT_NOT_ENABLED = 2;
    public static final int BLE_BLUETOOTH_LE_UNAVAILABLE = 3;
    /**
     * Scan timeout in milliseconds, passed to postDelayed.
     */
    private static final int SCAN_PERIOD = 10000;
    public int state = BLE_SCAN_OK;
    /**
     * Set when a matching device is reported; ScanTimeoutTask reads it to decide whether to stop
     * the scan and report.
     */
    boolean found = false;
    public boolean scanning;
    String targetAddress = null;
    ScanResultListener listener;
    private BluetoothAdapter.LeScanCallback filterCallback;
    BluetoothAdapter.LeScanCallback addressCallback;
    /**
     * FilterScanCallback compares this with byte 10 of each scan record; -1 accepts every device.
     */
    int filterValue;
    private ToastHelper toast = null;
    //用与发送消息的Handler
    private Handler handler;
    private Context context;
    BluetoothAdapter adapter;

    public BleScanManager(Context context, ScanResultListener listener, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.listener = listener;
        toast = new ToastHelper(this.context);
        createScanCallback();
        createFallbackCallback();

        // Without a context the checks are skipped and adapter stays null.
        if (this.context != null) {
            this.checkBleAvailable();
        }
    }

    /**
     * getMethod throws NoSuchMethodException when btClass has no public removeBond method;
     * otherwise the method is invoked on btDevice and its Boolean result returned.
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Checks, in order, that an adapter exists, that the LE feature exists and that Bluetooth is
     * enabled. The first failing check sets state, sends a status message and returns false. State
     * stays BLE_SCAN_OK only when all three pass.
     */
    private boolean checkBleAvailable() {
        this.state = BLE_SCAN_OK;

        try {
            BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            this.adapter = manager.getAdapter();
        } catch (NoClassDefFoundError ne) { /* adapter bleibt null und wird unten gemeldet */ }

        if (this.adapter == null) {
            this.state = BLE_BT_UNAVAILABLE;
            this.sendStatusMessage();
            return false;
        }

        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            this.state = BLE_BLUETOOTH_LE_UNAVAILABLE;
            this.sendStatusMessage();
            return false;
        }

        if (!adapter.isEnabled()) {
            this.state = BLE_BT_NOT_ENABLED;
            this.sendStatusMessage();
            return false;
        }

        return true;
    }

    /**
     * If the callback class cannot be loaded, a toast is shown and filterCallback stays null.
     */
    private void createScanCallback() {
        try {
            this.filterCallback = new FilterScanCallback(this);
        } catch (NoClassDefFoundError ne) {
            toast.show(this.context.getString(R.string.manage_device_cant_conn_blue));
        }
    }

    private void createFallbackCallback() {
        try {
            this.addressCallback = new AddressScanCallback(this);
        } catch (NoClassDefFoundError ne) {
            toast.show(this.context.getString(R.string.manage_device_cant_conn_blue));
        }
    }

    /**
     * The message is built from the current found and state values, so state must be set before
     * calling.
     */
    final void sendStatusMessage() {
        Message message = new Message();
        message.what = 0;
        message.obj = found;
        message.arg1 = state;
        handler.sendMessage(message);
    }

    /**
     * Same three checks as checkBleAvailable, but returns the adapter, or null after sending the
     * status of the failing check.
     */
    public BluetoothAdapter getAdapter() {
        this.state = BLE_SCAN_OK;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();

        if (adapter == null) {
            this.state = BLE_BT_UNAVAILABLE;
            this.sendStatusMessage();
            return null;
        }

        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            this.state = BLE_BLUETOOTH_LE_UNAVAILABLE;
            this.sendStatusMessage();
            return null;
        }

        if (!adapter.isEnabled()) {
            this.state = BLE_BT_NOT_ENABLED;
            this.sendStatusMessage();
            return null;
        }

        return adapter;
    }

    public void startScan(boolean enable, int value, final String targetAddress) {
        this.filterValue = value;
        // checkBleAvailable runs inside this log call, so every startScan repeats the checks and
        // refreshes state and adapter.
        Log.i("扫描", "扫描：" + targetAddress + "---" + checkBleAvailable());
        this.targetAddress = targetAddress;
        // A failing check has already sent one status message; this sends another with the same
        // state and returns before the adapter is used.
        if (this.state != BLE_SCAN_OK) {
            this.sendStatusMessage();
            return;
        }

        // With enable true while a scan is already running, control takes the else branch and
        // stops the scan instead of restarting it.
        if (enable && !this.scanning) {
            this.scanning = true;
            this.found = false;
            Log.i("扫描", "扫描正在进行");

            // Stopping first removes any earlier registration of the same callback before it is
            // started again.
            adapter.stopLeScan(this.addressCallback);
            adapter.startLeScan(this.addressCallback);

            // A timeout is posted on every start; it acts only if found is still false when it
            // runs.
            handler.postDelayed(new ScanTimeoutTask(this), SCAN_PERIOD);
        } else {
            adapter.stopLeScan(this.addressCallback);
            this.scanning = false;
        }
    }
}
