/*
 * Receives each matched BLE device with its signal strength and raw scan record.
 */
package com.quasafen.dongha.util;

import com.quasafen.dongha.model.BluetoothInfo;

public interface ScanResultListener {
    public void onScanResult(BluetoothInfo info);
}
