/*
 * Handler for OtaActivity's scan results. A what-0 message carries a BleScanManager status in
 * arg1. It shows a toast when a scan found nothing, when Bluetooth is unavailable or when
 * Bluetooth is turned off. A successful scan shows nothing, and other what values are ignored.
 */
package com.quasafen.dongha.activity;

import android.os.Handler;
import android.os.Message;

import com.quasafen.dongha.R;
import com.quasafen.dongha.util.BleScanManager;

class OtaHandler extends Handler {
    final OtaActivity activity;

    OtaHandler(OtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case BleScanManager.BLE_SCAN_OK:
                        // obj is read as a nullable Boolean. Null counts as failure, so the
                        // no-device toast appears for both null and false.
                        Boolean success = (Boolean) msg.obj;
                        if (success != null && success.booleanValue()) {
                        } else {
                            this.activity.toaster.show(this.activity.getResources().getString(
                                    R.string.msg_no_scan_dervice));
                        }
                        break;
                    // Checked only when arg1 is not BLE_SCAN_OK. Any arg1 outside the three listed
                    // statuses shows nothing.
                    case BleScanManager.BLE_BT_UNAVAILABLE:
                        this.activity.toaster.show(this.activity.getResources().getString(
                                R.string.manage_device_cant_conn_blue));
                        break;
                    case BleScanManager.BLE_BT_NOT_ENABLED:
                        this.activity.toaster.show(this.activity.getResources().getString(
                                R.string.msg_no_open_bluetooth));
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
