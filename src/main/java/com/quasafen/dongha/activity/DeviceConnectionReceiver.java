/*
 * Receiver that makes ManageDeviceActivity redraw its bind state whenever a connection or
 * disconnection broadcast arrives. It ignores every other action.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceConnectionReceiver extends BroadcastReceiver {
    final ManageDeviceActivity activity;

    DeviceConnectionReceiver(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so a null action simply does not match instead of
        // throwing.
        if ("quasafen.disconnection".equals(intent.getAction())
                || "quasafen.connection".equals(intent.getAction())) {
            this.activity.showBindState();
        }
    }
}
