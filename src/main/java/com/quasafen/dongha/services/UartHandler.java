package com.quasafen.dongha.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UartService 的消息处理
 */
class UartHandler extends Handler {
    UartHandler(UartService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 8: // 重连
            String address = service.prefs.getString("bindingaddress", null);
            if (service.syncEnabled && address != null) {
                service.bleManager.startScan(true, -1, address);
            }
            break;
        default:
            break;
        }
    }

    private final UartService service;
}
