/*
 * Delayed task that ends a BleScanner scan if it is still running, stopping the shared adapter and
 * sending the scanner's result flag to the handler with what 0.
 */
package com.quasafen.dongha.util;

import android.os.Message;

class ScanStopTask implements Runnable {
    final BleScanner owner;

    ScanStopTask(final BleScanner manager) {
        owner = manager;
    }

    public void run() {
        if (owner.scanning) {
            BleScanner.adapter.stopLeScan(owner.scanCallback);
            owner.scanning = false;
            final Message message = new Message();
            message.what = 0;
            message.obj = owner.result;
            owner.handler.sendMessage(message);
        }
    }
}
