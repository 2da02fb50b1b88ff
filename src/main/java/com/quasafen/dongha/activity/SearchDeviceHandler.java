/*
 * Handler for OneTimeStartSearchDeviceActivity's scan messages. A what-0 message whose obj is
 * false clears foundDevice and switches from the search layout to the bind layout, leaving the
 * device list as it is. Other messages are ignored.
 */
package com.quasafen.dongha.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quasafen.dongha.R;

import java.util.HashMap;

class SearchDeviceHandler extends Handler {
    final OneTimeStartSearchDeviceActivity activity;

    SearchDeviceHandler(OneTimeStartSearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For what 0, obj must be a Boolean; false replaces foundDevice with an empty
                // map.
                if (!((Boolean) msg.obj).booleanValue()) {
                    this.activity.foundDevice = new HashMap();
                    // The bind layout is shown even though nothing is added, so the screen leaves
                    // its searching state once the scan reports false, and any devices listed
                    // earlier stay visible.
                    this.activity.bindLayout.setVisibility(View.VISIBLE);
                    this.activity.searchLayout.setVisibility(View.GONE);
                    this.activity.titleText.setText(this.activity.getResources().getString(
                            R.string.manage_device_bind_title));
                }
            default:
                break;
        }
    }
}
