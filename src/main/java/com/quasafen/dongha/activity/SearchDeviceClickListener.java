/*
 * Click handler for OneTimeStartSearchDeviceActivity. Back closes the screen. Refresh empties the
 * device list, restarts the scan and shows the search layout with the searching title.
 */
package com.quasafen.dongha.activity;

import android.view.View;

import com.quasafen.dongha.R;

class SearchDeviceClickListener implements View.OnClickListener {
    final OneTimeStartSearchDeviceActivity activity;

    SearchDeviceClickListener(OneTimeStartSearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                this.activity.finish();
                break;
            case R.id.manage_device_fresh_bind:
                // The scanner must already exist here. Clearing comes first so the new scan fills
                // an empty list, and stopping before starting restarts a scan that is still
                // running.
                this.activity.devices.clear();
                this.activity.scanner.scan(false);
                this.activity.scanner.scan(true);
                this.activity.searchLayout.setVisibility(View.VISIBLE);
                this.activity.titleText.setText(this.activity.getResources().getString(
                        R.string.manage_device_search_title));
                break;
        }
    }
}
