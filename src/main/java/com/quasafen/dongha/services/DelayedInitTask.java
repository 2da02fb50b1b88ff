/*
 * Runs the service's missed-call and message notification step, which GattCallback posts 3 s after
 * service discovery. Any exception it throws is caught and dropped.
 */
package com.quasafen.dongha.services;

class DelayedInitTask implements Runnable {
    DelayedInitTask(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.service.notifyMissedCallsAndMessages();
        } catch (Exception e) {
        }
    }

    private final GattCallback callback;
}
