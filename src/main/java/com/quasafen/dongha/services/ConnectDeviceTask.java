/*
 * Holds a connect attempt to one device for later. When run, it connects only if the service is
 * not already connected and syncEnabled is still true, so a disconnect request made after posting
 * cancels the attempt.
 */
package com.quasafen.dongha.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectDeviceTask implements Runnable {
    ConnectDeviceTask(UartService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        if (service.connectionState != BluetoothAdapter.STATE_CONNECTED) {
            if (service.syncEnabled) {
                service.connectDevice(device);
            }
        }
    }

    private final UartService service;
    private final BluetoothDevice device;
}
