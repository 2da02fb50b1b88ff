/*
 * Periodic tick that writes $Z to the band, skipping the write unless the service is connected and
 * syncing is enabled.
 */
package com.quasafen.dongha.services;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.TimerTask;

/**
 * 定时下发$Z命令
 * 
 */
class SyncTimerTask extends TimerTask {
    SyncTimerTask(UartService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.i(UartService.logTag, "定时下发Z");

        // Both checks are read fresh at each tick, so a disconnected or disabled service just lets
        // the tick pass.
        if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
            if (service.syncEnabled) {
                service.writeCommand("$Z");
            }
        }
    }

    private final UartService service;
}
