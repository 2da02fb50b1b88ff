/*
 * Writes "$T" followed by DateUtils.getTimestamp() to sync the device time. GattCallback posts it
 * 200 ms after service discovery.
 */
package com.quasafen.dongha.services;

import com.quasafen.dongha.util.DateUtils;

/**
 * 设备时间同步命令
 * 
 */
class TimeSyncTask implements Runnable {
    TimeSyncTask(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.writeCommand("$T"
                + DateUtils.getTimestamp());
    }

    private final GattCallback callback;
}
