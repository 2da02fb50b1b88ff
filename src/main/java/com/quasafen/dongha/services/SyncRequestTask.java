/*
 * Runnable that writes the $Z command through the service held by a GattCallback when it runs.
 */
package com.quasafen.dongha.services;

/**
 * 下发$Z命令
 * 
 */
class SyncRequestTask implements Runnable {
    SyncRequestTask(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.writeCommand("$Z");
    }

    private final GattCallback callback;
}
