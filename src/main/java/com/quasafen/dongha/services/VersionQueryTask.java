/*
 * Writes the "$RV" query when run. GattCallback posts it 5000 ms after service discovery.
 */
package com.quasafen.dongha.services;

class VersionQueryTask implements Runnable {
    VersionQueryTask(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.writeCommand("$RV");
    }

    private final GattCallback callback;
}
