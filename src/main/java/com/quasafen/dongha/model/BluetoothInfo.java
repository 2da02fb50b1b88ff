/*
 * Holds a BluetoothDevice together with an RSSI value and a byte array. It has plain fields and
 * setters, with getters only for the device and the RSSI.
 */
package com.quasafen.dongha.model;

import android.bluetooth.BluetoothDevice;

public class BluetoothInfo {
    private BluetoothDevice device;
    private int rssi;
    private byte []data;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getRssi() {
        return rssi;
    }
}
