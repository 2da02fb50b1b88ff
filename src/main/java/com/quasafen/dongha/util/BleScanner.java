/*
 * Scans for LE devices for five seconds and forwards every result to a DeviceMapListener as a map
 * of name, address and signal strength. initBle sets enabled from whether the LE feature and an
 * adapter exist and creates the callback only when both do. scan starts or stops that callback,
 * and ScanStopTask ends a running scan after the delay and posts the result flag to the handler.
 */
package com.quasafen.dongha.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

@SuppressLint("NewApi")
public class BleScanner {
    private boolean enabled;
    private Context context;
    DeviceMapListener listener;
    BluetoothAdapter.LeScanCallback scanCallback;
    Handler handler;
    boolean result;
    boolean scanning;
    /**
     * Static, so every instance shares the adapter and ScanStopTask reads it directly.
     */
    static BluetoothAdapter adapter;

    public BleScanner(Context appContext, DeviceMapListener listener, Handler handler) {
        this.enabled = false;
        this.result = false;
        this.scanning = false;
        this.handler = handler;
        this.context = appContext;
        this.listener = listener;

        if (this.context != null) {
            this.initBle();
        }
    }

    private void initBle() {
        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            // When disabled, scanCallback stays null; getEnabled reports this state.
            this.setEnabled(false);
        } else {
            BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager.getAdapter();

            if (adapter == null) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
                this.scanCallback = new LeDeviceMapCallback(this);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void scan(boolean enable) {
        // A call with enable true while already scanning takes the else branch and stops the scan.
        if (enable && !this.scanning) {
            adapter.stopLeScan(this.scanCallback);
            adapter.startLeScan(this.scanCallback);
            this.scanning = true;

            handler.postDelayed(new ScanStopTask(this), 5000);
        } else {
            adapter.stopLeScan(this.scanCallback);
            this.scanning = false;
        }
    }
}
