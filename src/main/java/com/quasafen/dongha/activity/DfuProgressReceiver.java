package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

/**
 * Hands the DFU service's progress and errors to OtaActivity.handleProgress. After an error the update is restarted
 * one second later while fewer than five restarts were made.
 */
class DfuProgressReceiver extends BroadcastReceiver {
    final OtaActivity activity;

    DfuProgressReceiver(OtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int data = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
        if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(intent.getAction())) {
            this.activity.handleProgress(data, 0, 0, false);
        } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(intent.getAction())) {
            this.activity.handleProgress(data, 0, 0, true);
            if (this.activity.retryCount < 5) {
                new Timer().schedule(new OtaTask(this.activity), 1000);
            }
        }
    }
}
