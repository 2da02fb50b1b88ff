/*
 * Finishes the receiver's activity when run; the receiver posts it with a delay after the no-scan
 * broadcast.
 */
package com.quasafen.dongha.activity;

class FrashNoScanFinishTask implements Runnable {
    final FrashReceiver receiver;

    FrashNoScanFinishTask(FrashReceiver frashreceiver) {
        this.receiver = frashreceiver;
    }

    @Override
    public void run() {
        this.receiver.activity.finish();
    }
}
