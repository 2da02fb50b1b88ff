/*
 * Handles LE scan results for a BleScanManager by comparing each device's address with the
 * manager's target address and reporting the first match. On a match whose name is not "DfuTarg",
 * it stops the manager's address scan, marks the manager as found, and passes the device, signal
 * strength and raw record to the manager's listener.
 */
package com.quasafen.dongha.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.quasafen.dongha.model.BluetoothInfo;

import java.util.Arrays;

class AddressScanCallback implements BluetoothAdapter.LeScanCallback {
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         final byte[] scanRecord) {

        // 将byte转换为十六进制字符串
        StringBuilder buffer = new StringBuilder(scanRecord.length);

        // Each byte becomes two uppercase hex digits, so a record {0x02, 0x01, 0x06} is logged as
        // "020106".
        for (byte element : scanRecord) {
            buffer.append(String.format("%02X", Byte
                    .valueOf(element)));
        }
        Log.i("-------", buffer.toString());

        Log.i("", device.getName() + "------" + device.getAddress()
                + "-----------" + Arrays.toString(scanRecord));

        // 比对选中蓝牙设备的mac地址
        if (device.getAddress()
                .equals(AddressScanCallback.this.manager.targetAddress)
                && !"DfuTarg".equals(device.getName())) {

            manager.adapter.stopLeScan(AddressScanCallback.this.manager.addressCallback);

            // The found flag allows one report per scan; startScan resets it to false only when a
            // new scan starts.
            if (!AddressScanCallback.this.manager.found) {
                // 只上报一次
                AddressScanCallback.this.manager.found = true;
                // Calling startScan with enable false reruns the availability check, stops the
                // address scan and clears the manager's scanning flag.
                AddressScanCallback.this.manager.startScan(false, -1, null);

                BluetoothInfo info = new BluetoothInfo();
                info.setDevice(device);
                info.setRssi(rssi);
                info.setData(scanRecord);
                AddressScanCallback.this.manager.listener.onScanResult(info);
            }
        }
    }

    AddressScanCallback(final BleScanManager manager) {
        this.manager = manager;
    }

    final BleScanManager manager;
}
