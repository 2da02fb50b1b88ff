/*
 * Takes Bluetooth GATT events and copies them into UartService: its connection state, a stored
 * "connection_state" preference, and broadcasts for other parts of the app. On connect it starts
 * service discovery, and when discovery succeeds it enables TX notifications and schedules the
 * post-connect command sequence on the service handler. On disconnect it closes the link, cancels
 * pending message 6 and schedules message 8 after 10 s. Characteristic reads and notifications
 * both go to handleNotification under the same action.
 */
package com.quasafen.dongha.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

class GattCallback extends BluetoothGattCallback {
    GattCallback(UartService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.connectionState = BluetoothProfile.STATE_CONNECTED;
            // The discovery result arrives in onServicesDiscovered, which finishes the setup.
            service.gatt.discoverServices();
            Log.i(UartService.logTag, "------连接成功");
            service.prefs.edit().putBoolean("connection_state", true).commit();
            service.sendBroadcast(new Intent("quasafen.connection"));
            service.handler.sendEmptyMessage(4);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.handler
                    .sendEmptyMessage(5);
            Log.i(UartService.logTag, "断线重连了");
            service.disconnectGatt();

            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            service.broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
            service.prefs.edit().putBoolean("connection_state", false).commit();
            service.sendBroadcast(new Intent("quasafen.disconnection"));
            // Message 6 is scheduled 6 s after discovery. Removing it here stops it firing after
            // the link has dropped.
            service.handler.removeMessages(6);
            service.handler.sendEmptyMessageDelayed(
                    8, 10000L);
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.w(UartService.logTag, "mBluetoothGatt = " + service.gatt);

            service.enableTxNotification();
            service.prefs.edit().putBoolean("connection_state", true).commit();
            service.sendBroadcast(new Intent("quasafen.connection"));
            service.broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");

            // The schedule after discovery is: time sync at 200 ms, message 11 at 1550 ms,
            // DelayedInitTask and SyncRequestTask at 3000 ms, version query at 5000 ms, and
            // message 6 at 6000 ms.
            service.handler.sendEmptyMessageDelayed(
                    11, 1550);
            service.handler.postDelayed(new TimeSyncTask(this), 200);
            service.handler
                    .postDelayed(new DelayedInitTask(this), 3000);
            service.handler.postDelayed(
                    new VersionQueryTask(this), 5000);
            service.handler.sendEmptyMessageDelayed(
                    6,
                    6000L);
            service.handler.postDelayed(new SyncRequestTask(this), 3000);
        } else {
            // On failure it only logs. Nothing is scheduled, so no commands follow until another
            // connection succeeds.
            Log.w(UartService.logTag, "onServicesDiscovered received: " + status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.handleNotification("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE",
                    characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic) {
        // Notifications are forwarded with no status check, unlike reads.
        service.handleNotification("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE",
                characteristic);
    }

    final UartService service;
}
