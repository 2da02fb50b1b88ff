/*
 * GATT callback for OtaActivity's device connection. On connect it starts service discovery,
 * broadcasts the connection and sends message 4 to the activity's handler. On disconnect it closes
 * the GATT, removes the device's bond and restarts the DFU service one second later. A successful
 * discovery sends "$U" and sets serviceDiscovered, which BluetoothStateReceiver checks before
 * restarting DFU. A failed discovery resets the update button and message on the UI thread.
 */
package com.quasafen.dongha.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.quasafen.dongha.R;
import com.quasafen.dongha.util.BleScanManager;

class OtaGattCallback extends BluetoothGattCallback {
    final OtaActivity activity;

    OtaGattCallback(OtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        // Only newState chooses the branch; status is not checked here.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Discovery runs on activity.gatt, which must be the same connection as gatt.
            this.activity.gatt.discoverServices();
            Log.i(this.activity.logTag, "------连接成功");
            this.activity.sendBroadcast(new Intent("quasafen.connection"));
            this.activity.handler.sendEmptyMessage(4);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            this.activity.closeGatt();
            BluetoothDevice device = gatt.getDevice();
            if (device != null) {
                try {
                    // Any exception from removeBond is printed and then ignored, so the retry
                    // below is still scheduled.
                    BleScanManager.removeBond(BluetoothDevice.class, device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // RetryConnectRunnable runs after 1000 ms on the handler's thread and calls
            // startDfuService.
            this.activity.handler.postDelayed(new RetryConnectRunnable(this), 1000);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // serviceDiscovered is written here on the Bluetooth callback thread and read by
            // BluetoothStateReceiver when the adapter turns back on.
            this.activity.sendData("$U");
            this.activity.serviceDiscovered = true;
        } else {
            // On failure the button goes back to update and otaState is set to 1, on the main thread:
            // this callback runs on a Bluetooth thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.otaState = 1;
                    activity.firmwareButton.setText(activity.getResources().getString(R.string.butt_update));
                    activity.messageView.setText(activity.getResources().getString(R.string.ota_faile));
                }
            });
            // Cleared immediately on this thread, while the button and message changes posted
            // above run later on the main thread.
            this.activity.serviceDiscovered = false;
            Log.w(this.activity.logTag, "onServicesDiscovered received: " + status);
        }
    }
}
