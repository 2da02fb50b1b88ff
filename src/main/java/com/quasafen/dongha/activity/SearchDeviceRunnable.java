package com.quasafen.dongha.activity;

import android.view.View;

import com.quasafen.dongha.R;

import java.util.HashMap;

/**
 * Shows the scan result that was foundDevice when it was posted in the list on the UI thread.
 */
class SearchDeviceRunnable implements Runnable {
    final OneTimeStartSearchDeviceActivity activity;
    // The result that posted this runnable, taken before a later result replaces foundDevice.
    private final HashMap device;

    SearchDeviceRunnable(OneTimeStartSearchDeviceActivity activity) {
        this.activity = activity;
        this.device = activity.foundDevice;
    }

    @Override
    public void run() {
        this.activity.bindLayout.setVisibility(View.VISIBLE);
        this.activity.searchLayout.setVisibility(View.GONE);
        this.activity.titleText.setText(this.activity.getResources().getString(
                R.string.manage_device_bind_title));
        // Unlike the manage screen, duplicates are not filtered out here, so the same device can
        // appear twice.
        this.activity.devices.add(this.device);
        this.activity.deviceAdapter.setItems(this.activity.devices);
    }
}
