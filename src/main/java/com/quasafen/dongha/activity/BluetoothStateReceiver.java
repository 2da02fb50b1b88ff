/*
 * Receiver for Bluetooth adapter state changes while OtaActivity is updating a device. When the
 * adapter turns off, it asks the adapter to turn back on. When the adapter is on again, it
 * restarts the DFU service, but only if serviceDiscovered was set by OtaGattCallback after a
 * successful service discovery.
 */
package com.quasafen.dongha.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    final OtaActivity activity;

    BluetoothStateReceiver(OtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without EXTRA_STATE yields -1, which reaches the default case and is
        // ignored.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            case BluetoothAdapter.STATE_OFF:
                // 蓝牙被关闭时重新打开
                this.activity.bluetoothAdapter = ((BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (this.activity.bluetoothAdapter != null) {
                    this.activity.bluetoothAdapter.enable();
                }
                break;
            case BluetoothAdapter.STATE_ON:
                // 蓝牙被打开
                if (this.activity.serviceDiscovered) {
                    this.activity.startDfuService();
                }
                break;
            default:
                break;
        }
    }
}
