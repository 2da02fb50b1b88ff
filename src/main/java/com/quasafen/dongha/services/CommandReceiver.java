/*
 * Turns app broadcasts into text commands written to the device through the shared UartService, or
 * into changes of its state and handler messages. Each action matches one branch, and unknown
 * actions are ignored. The photo commands are written only while connected, but the sleep,
 * sitting, alarm and DFU commands go to writeCommand whatever the connection state. The
 * syncEnabled flag set here is read by ConnectDeviceTask and PhoneEventReceiver when they decide
 * whether to connect or send an alert.
 */
package com.quasafen.dongha.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 外部控制
 * 
 */
class CommandReceiver extends BroadcastReceiver {
    CommandReceiver(UartService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("quasafen.photo.start".equals(action)) { // 拍照开启
            if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
                service.writeCommand("$CSS");
            }
        } else if ("quasafen.photo.end".equals(action)) { // 拍照结束
            if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
                service.writeCommand("$CSE");
            }
        } else if ("quasafen.sleep.time".equals(action)) { // 睡眠时间设置
            String stimelen = intent.getStringExtra("stimelen");
            // The extra is appended as it is, so a stimelen of "30" writes "$S30".
            service.writeCommand("$S" + stimelen);
        } else if ("quasafen.longsit.time".equals(action)) { // 久坐时间设置
            String sitLongTime = intent.getStringExtra("sitlen");
            service.writeCommand("$J" + sitLongTime);
        } else if ("quasafen.alarm".equals(action)) { // 闹钟下发
            String clocktime = intent.getStringExtra("clocktime");
            // The extra is a comma-separated list, and each entry is written as its own command:
            // "A1,B2" writes "$A1" and then "$B2".
            String[] clockTimeArray = clocktime.split(",");
            for (int i = 0; i < clockTimeArray.length; i++) {
                service.writeCommand("$" + clockTimeArray[i]);
            }
        } else if ("quasafen.mobile_anti_lost".equals(action)) { // 手机防丢
            // Message 11 is also scheduled by GattCallback 1550 ms after service discovery.
            service.handler.sendEmptyMessage(11);
        } else if ("quasafen.ota.downdfu".equals(action)) { // 下发$U，启动DFU升级固件
            service.writeCommand("$U");
            Log.i(UartService.logTag, "下发DFU");
            // syncEnabled is cleared before the delayed disconnect so ConnectDeviceTask will not
            // reconnect afterwards. DfuRestartTask disconnects 500 ms after "$U" is written.
            service.syncEnabled = false;
            service.handler.postDelayed(new DfuRestartTask(this), 500);
        } else if ("quasafen.user.connection".equals(action)) { // 重新允许同步
            service.syncEnabled = true;
            // Message 8 is the same message GattCallback schedules 10 s after a disconnect.
            service.handler.sendEmptyMessage(8);
            Log.i(UartService.logTag, "请求连接");
        } else if ("quasafen.user.disconnection".equals(action)) { // 禁止同步
            // Sync is disabled before disconnecting so pending ConnectDeviceTask runs find
            // syncEnabled false and skip the connect.
            service.syncEnabled = false;
            service.bleManager.startScan(false, 0, null);
            service.disconnectGatt();
        } else if ("quasafen.user.service.stop".equals(action)) {
            service.stopSelf();
        } else if ("quasafen.unbind".equals(action)) {
            service.disconnectGatt();
        } else if ("quasafen.weather".equals(action)) {
            // A task is posted only when a city has been saved. WeatherTask splits the value on
            // commas and uses its second field.
            String city = service.prefs.getString("city", null);
            if (city != null) {
                service.handler.postDelayed(new WeatherTask(this, city), 0);
            }
        } else if ("walknot.data.update".equals(action)) { // 同步数据 / 查询固件版本
            // isota is false when the extra is absent.
            service.requestSync(intent.getBooleanExtra("isota", false));
        }
    }

    final UartService service;
}
