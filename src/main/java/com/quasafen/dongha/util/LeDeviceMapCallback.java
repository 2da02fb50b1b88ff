/*
 * Turns each LE scan result into a map with keys device_name, device_address and device_RSSI and
 * passes it to the BleScanner's listener. The signal value gets a prefix, so -60 becomes
 * "RSSI:-60", and the name may be null.
 */
package com.quasafen.dongha.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

class LeDeviceMapCallback implements BluetoothAdapter.LeScanCallback {
    final BleScanner owner;

    LeDeviceMapCallback(final BleScanner manager) {
        owner = manager;
    }

    public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi,
                         final byte[] scanRecord) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("device_name", bluetoothDevice.getName());
        hashMap.put("device_address", bluetoothDevice.getAddress());
        hashMap.put("device_RSSI", "RSSI:" + rssi);
        owner.listener.onDevice(hashMap);
    }
}
