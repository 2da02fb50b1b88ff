/*
 * Reports each LE scan result whose byte at index 10 equals the manager's filterValue, or every
 * result when filterValue is -1. Each match sets the manager's found flag and goes to its listener
 * with device, signal strength and raw record. The scan keeps running, so the same device can be
 * reported again.
 */
package com.quasafen.dongha.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.quasafen.dongha.model.BluetoothInfo;

import java.util.Arrays;

class FilterScanCallback implements BluetoothAdapter.LeScanCallback {
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         final byte[] scanRecord) {
        Log.i("", device.getName() + "--" + device.getAddress() + "---"
                + Arrays.toString(scanRecord));

        if (FilterScanCallback.this.manager.filterValue == scanRecord[10]
                || FilterScanCallback.this.manager.filterValue == -1) {
            FilterScanCallback.this.manager.found = true;

            BluetoothInfo info = new BluetoothInfo();
            info.setDevice(device);
            info.setRssi(rssi);
            info.setData(scanRecord);
            FilterScanCallback.this.manager.listener.onScanResult(info);
        }
    }

    FilterScanCallback(final BleScanManager manager) {
        this.manager = manager;
    }

    final BleScanManager manager;
}
