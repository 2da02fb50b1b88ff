/*
 * Item-click handler for the first-run device search. It saves the picked device's address as
 * bindingaddress, stops scanning, broadcasts a connection request and opens MainFragmentActivity.
 * It then calls AppManager's finishAll.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quasafen.dongha.util.AppManager;

import java.util.HashMap;

class SearchDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final OneTimeStartSearchDeviceActivity activity;

    SearchDeviceItemClickListener(OneTimeStartSearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices directly, so the list and the adapter must keep the same order.
        String address = (String) ((HashMap) this.activity.devices.get(position))
                .get("device_address");
        this.activity.prefsEditor.putString("bindingaddress", address);
        // commit writes synchronously, so the address is stored before the connection broadcast
        // below.
        this.activity.prefsEditor.commit();
        this.activity.scanner.scan(false);

        this.activity.sendBroadcast(new Intent("quasafen.user.connection"));
        Intent intent = new Intent(this.activity, MainFragmentActivity.class);
        this.activity.startActivity(intent);
        // Called after startActivity, so the main screen is already requested when finishAll runs.
        AppManager.getInstance().finishAll();
    }
}
