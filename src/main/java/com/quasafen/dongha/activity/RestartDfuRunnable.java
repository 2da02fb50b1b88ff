/*
 * Runnable that restarts OtaActivity's DFU service by stopping the service started with dfuIntent
 * and starting it again. It then increments retryCount and logs the new count.
 */
package com.quasafen.dongha.activity;

import android.util.Log;

class RestartDfuRunnable implements Runnable {
    final OtaTask task;

    RestartDfuRunnable(OtaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.stopService(this.task.activity.dfuIntent);
        this.task.activity.startDfuService();
        this.task.activity.retryCount++;
        Log.i(this.task.activity.logTag, "重启DFU：" + this.task.activity.retryCount);
    }
}
