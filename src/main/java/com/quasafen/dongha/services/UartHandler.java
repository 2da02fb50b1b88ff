/*
 * Main-thread handler for UartService: it turns scan outcomes into broadcasts, starts and stops
 * the repeating $Z timer kept in the service's timer field, rescans for the bound band and sends
 * weather and anti-loss commands.
 */
package com.quasafen.dongha.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasafen.dongha.util.BleScanManager;

import java.util.Timer;

/**
 * UartService 的消息处理
 */
class UartHandler extends Handler {
    UartHandler(UartService service) {
        // Bound to the main looper, so every case runs on the main thread, whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: // 扫描结束未找到，或蓝牙不可用
            // A pending sync request is ended with a broadcast: noscan when the scan itself
            // worked, initfail otherwise.
            if (service.syncRequested && !(Boolean) msg.obj) {
                service.syncRequested = false;
                service.broadcastAction(msg.arg1 == BleScanManager.BLE_SCAN_OK ? "walknot.noscan"
                        : "walknot.service.Bluetooth.initfail");
            }
            // Only a normal scan that found nothing is retried; a failed scan is not rescheduled.
            if (!(Boolean) msg.obj && msg.arg1 == BleScanManager.BLE_SCAN_OK) { // 10 秒后再扫描（case 8 查连接、绑定和 syncEnabled）
                service.handler.sendEmptyMessageDelayed(8, 10000L);
            }
            break;
        case 4: // 已连接
            if (service.syncRequested) {
                service.broadcastAction("walknot.connection.success");
            }
            break;
        case 5: // 已断开
            cancelTimer();
            break;
        case 6: // 连接 6 秒后开始定时下发 $Z
            // The old timer is cancelled first, so at most one sync timer from this handler is
            // running.
            cancelTimer();
            service.timer = new Timer();
            // The first $Z goes out one period after this, then once every period.
            service.timer.schedule(new SyncTimerTask(service), SYNC_PERIOD, SYNC_PERIOD);
            break;
        case 8: // 重连
            String address = service.prefs.getString("bindingaddress", null);
            // Rescans only with no GATT, syncing enabled, a saved bound address and no scan
            // already running, so repeated messages do not start a second scan.
            if (service.gatt == null && service.syncEnabled && address != null && !service.bleManager.scanning) {
                service.bleManager.startScan(true, -1, address);
            }
            break;
        case 10: // 天气
            Bundle weather = msg.getData();
            // Low 12, high 20 and code 3 give $W12,20,3.
            service.writeCommand("$W" + weather.getString("low") + "," + weather.getString("high") + ","
                    + weather.getString("code"));
            break;
        case 11: // 手机防丢
            // Sends $L1 or $L0; an unset preference counts as off.
            service.writeCommand("$L" + (service.prefs.getBoolean("mobile_anti_lost", false) ? 1 : 0));
            break;
        default:
            break;
        }
    }

    private void cancelTimer() {
        if (service.timer != null) {
            service.timer.cancel();
            service.timer = null;
        }
    }

    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    private static final long SYNC_PERIOD = 10 * 60 * 1000L;
    private final UartService service;
}
