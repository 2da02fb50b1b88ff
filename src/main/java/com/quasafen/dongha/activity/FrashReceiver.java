/*
 * Sets the connecting screen's progress text from service broadcasts and decides when the screen
 * closes. Scan and connection broadcasts update infoText. Errors show a message and finish the
 * activity four seconds later through a posted task. A completed sync or a firmware-update
 * connection finishes it at once with a result code. The activity's mode picks both the message
 * shown on connection and the result code returned after sync.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasafen.dongha.R;

class FrashReceiver extends BroadcastReceiver {
    final FrashActivity activity;

    FrashReceiver(FrashActivity frashActivity) {
        this.activity = frashActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("walknot.noscan".equals(action)) {
            this.activity.infoText.setText(this.activity.getResources().getString(R.string.msg_noscan));
            // The 4000 ms delay keeps the message on screen for four seconds before the activity
            // finishes.
            this.activity.handler.postDelayed(new FrashNoScanFinishTask(this), 4000L);
        } else if ("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART".equals(action)) {
            this.activity.infoText.setText(this.activity.getResources().getString(R.string.device_conn_error));
            this.activity.handler.postDelayed(new FrashConnErrorFinishTask(this), 4000L);
        } else if ("walknot.connection.success".equals(action)) {
            // Modes other than 10 and 11 leave the text unchanged.
            switch (this.activity.mode) {
                case 10:
                    this.activity.infoText.setText(this.activity.getResources().getString(R.string.msg_syncing));
					break;
                case 11:
                    this.activity.infoText.setText(this.activity.getResources().getString(R.string.msg_querying));
                    break;
            }
        } else if ("walknot.data.update.synchronization.complete".equals(action)) {
            Intent resultIntent = new Intent();
            // The result code is the mode itself, so it matches whichever connected message was
            // shown.
            this.activity.setResult(this.activity.mode, resultIntent);
            this.activity.finish();
        } else if ("walknot.service.ota.fw.conn.success".equals(action)) {
            Intent resultIntent = new Intent();
            // A firmware-update connection always returns 11, whatever the mode is.
            this.activity.setResult(11, resultIntent);
            this.activity.finish();
        } else if ("walknot.scan.success".equals(action)) {
            this.activity.infoText.setText(this.activity.getResources().getString(R.string.msg_conning));
        } else if ("walknot.service.Bluetooth.initfail".equals(action)) {
            // A Bluetooth init failure finishes at once, with no message and no result set here.
            this.activity.finish();
        }
    }
}
