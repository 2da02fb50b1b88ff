package com.quasafen.dongha.services;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.quasafen.dongha.model.BluetoothInfo;
import com.quasafen.dongha.util.BleScanManager;
import com.quasafen.dongha.util.ScanResultListener;

import java.util.Timer;
import java.util.UUID;

/**
 * 手环蓝牙服务：Nordic UART 连接、命令下发、手环数据接收
 */
public class UartService extends Service implements ScanResultListener {
    static final String logTag = "UartService";
    public static final UUID uartServiceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID uartRxUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID uartTxUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    boolean syncEnabled = true;
    Handler handler;
    SharedPreferences prefs;
    BluetoothGatt gatt;
    BleScanManager bleManager;
    private CommandReceiver commandReceiver;
    private PhoneEventReceiver phoneEventReceiver;
    Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("quasafen", Context.MODE_PRIVATE);
        handler = new UartHandler(this);
        bleManager = new BleScanManager(this, this, handler);
        commandReceiver = new CommandReceiver(this);
        IntentFilter commands = new IntentFilter();
        for (String action : new String[] {"quasafen.photo.start", "quasafen.photo.end", "quasafen.sleep.time",
                "quasafen.longsit.time", "quasafen.alarm", "quasafen.mobile_anti_lost", "quasafen.ota.downdfu",
                "quasafen.user.connection", "quasafen.user.disconnection", "quasafen.user.service.stop",
                "quasafen.unbind", "quasafen.weather", "walknot.data.update"}) {
            commands.addAction(action);
        }
        registerReceiver(commandReceiver, commands);
        phoneEventReceiver = new PhoneEventReceiver(this);
        IntentFilter phone = new IntentFilter(Intent.ACTION_SCREEN_ON);
        phone.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phone.addAction("android.provider.Telephony.SMS_RECEIVED");
        phone.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneEventReceiver, phone);
        handler.sendEmptyMessage(8);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        unregisterReceiver(phoneEventReceiver);
        close();
        super.onDestroy();
    }

    @Override
    public void onScanResult(BluetoothInfo info) {
        handler.post(new ConnectDeviceTask(this, info.getDevice()));
    }

    void connectDevice(BluetoothDevice device) {
        gatt = device.connectGatt(this, false, new GattCallback(this));
    }

    public void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        disconnectGatt();
    }

    void disconnectGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    void broadcastAction(String action) {
        sendBroadcast(new Intent(action));
    }

    void enableTxNotification() {
        BluetoothGattService service = gatt.getService(uartServiceUuid);
        BluetoothGattCharacteristic txChar = service == null ? null : service.getCharacteristic(uartTxUuid);
        if (txChar == null) {
            broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        gatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(cccdUuid);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 下发一条命令到 RX 特征值；未连接时不做任何事
     */
    void writeCommand(String command) {
        Log.i(logTag, "下发的内容：" + command);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(uartServiceUuid);
        BluetoothGattCharacteristic rxChar = service == null ? null : service.getCharacteristic(uartRxUuid);
        if (rxChar == null) {
            return;
        }
        rxChar.setValue(command.getBytes());
        gatt.writeCharacteristic(rxChar);
    }

    void handleNotification(String action, BluetoothGattCharacteristic characteristic) {
        String reply = characteristic.getStringValue(0);
        Log.i(logTag, action + ": " + reply);
    }

    void notifyMissedCallsAndMessages() {
    }
}
