/*
 * Timer task that resets MainFragmentActivity's static exitPending flag to false when its
 * scheduled time arrives.
 */
package com.quasafen.dongha.activity;

import java.util.TimerTask;

class ClearFlagTask extends TimerTask {
    final MainFragmentActivity activity;

    ClearFlagTask(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainFragmentActivity.exitPending = false;
    }
}
