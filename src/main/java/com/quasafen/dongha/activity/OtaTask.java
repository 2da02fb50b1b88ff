package com.quasafen.dongha.activity;

import java.util.TimerTask;

/**
 * Timer task that restarts the DFU service on the UI thread, through RestartDfuRunnable.
 */
class OtaTask extends TimerTask {
    final OtaActivity activity;

    OtaTask(OtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new RestartDfuRunnable(this));
    }
}
