/*
 * Item-click handler for ManageDeviceActivity's device list. It saves the chosen device's address
 * as the binding address, stops scanning, closes the screen with result code 22 and broadcasts a
 * connection request.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final ManageDeviceActivity activity;

    DeviceItemClickListener(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 0 is the state in which ManageDeviceClickListener's back button finishes the screen
        // directly.
        this.activity.mode = 0;
        // position indexes devices directly, so the adapter must show the entries in the same
        // order as this list.
        String address = (String) ((HashMap) this.activity.devices.get(position))
                .get("device_address");
        this.activity.prefsEditor.putString("bindingaddress", address);
        // commit writes synchronously, so the address is stored before the connection broadcast
        // below is sent.
        this.activity.prefsEditor.commit();
        this.activity.scanner.scan(false);
        Log.i("保存", new StringBuilder(String.valueOf(address)).append("---")
                .append(this.activity.prefs.getString("bindingaddress", "")).toString());
        this.activity.setResult(22);
        this.activity.finish();
        this.activity.sendBroadcast(new Intent("quasafen.user.connection"));
    }
}
