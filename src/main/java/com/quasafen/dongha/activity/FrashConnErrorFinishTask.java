/*
 * Finishes the receiver's activity when run; the receiver posts it with a delay after a connection
 * error.
 */
package com.quasafen.dongha.activity;

class FrashConnErrorFinishTask implements Runnable {
    final FrashReceiver receiver;

    FrashConnErrorFinishTask(FrashReceiver frashreceiver) {
        this.receiver = frashreceiver;
    }

    @Override
    public void run() {
        this.receiver.activity.finish();
    }
}
