/*
 * Runnable that adds one scanned device to ManageDeviceActivity's list and switches the screen
 * from the search layout to the bind layout. It changes views, so it must run on the UI thread.
 * Entries are matched by their "device_address" value, so a device reported again by a repeated
 * scan is not listed twice.
 */
package com.quasafen.dongha.activity;

import android.view.View;

import com.quasafen.dongha.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AddDeviceRunnable implements Runnable {
    final ManageDeviceActivity activity;
    /**
     * Map for one found device; it must hold a "device_address" value, which is compared with
     * equals against each listed entry.
     */
    private final HashMap deviceInfo;

    AddDeviceRunnable(ManageDeviceActivity activity, HashMap hashMap) {
        this.activity = activity;
        this.deviceInfo = hashMap;
    }

    @Override
    public void run() {
        // 搜索到设备，显示蓝牙设备
        this.activity.bindLayout.setVisibility(View.VISIBLE);
        this.activity.searchLayout.setVisibility(View.GONE);
        this.activity.titleText.setText(this.activity.getResources().getString(
                R.string.manage_device_bind_title));
        // 判断重复搜索时，不显示重复蓝牙设备
        Iterator it = this.activity.devices.iterator();
        // Linear scan over the current entries. If one already has the same address, run returns
        // before adding, so the adapter is not refreshed, although the layout has already
        // switched.
        while (it.hasNext()) {
            Map hashmap = (Map) it.next();
            if (hashmap.get("device_address").equals(this.deviceInfo.get("device_address"))) {
                return;
            }
        }
        this.activity.devices.add(this.deviceInfo);
        this.activity.deviceAdapter.setItems(this.activity.devices);
    }
}
