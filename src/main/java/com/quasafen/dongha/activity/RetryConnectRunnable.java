/*
 * Runnable that OtaGattCallback posts after a disconnect; it starts OtaActivity's DFU service
 * again.
 */
package com.quasafen.dongha.activity;

class RetryConnectRunnable implements Runnable {
    final OtaGattCallback callback;

    RetryConnectRunnable(OtaGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.startDfuService();
    }
}
