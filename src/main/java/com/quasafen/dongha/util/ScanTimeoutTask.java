/*
 * Delayed task that ends a BleScanManager address scan when no device was found, sending the
 * status message with found false before stopping the scan.
 */
package com.quasafen.dongha.util;

class ScanTimeoutTask implements Runnable {
    ScanTimeoutTask(final BleScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!ScanTimeoutTask.this.manager.found) {
            ScanTimeoutTask.this.manager.sendStatusMessage();
            ScanTimeoutTask.this.manager.adapter.stopLeScan(ScanTimeoutTask.this.manager.addressCallback);
            ScanTimeoutTask.this.manager.scanning = false;
        }
    }

    final BleScanManager manager;
}
