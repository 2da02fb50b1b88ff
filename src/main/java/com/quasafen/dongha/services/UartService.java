/*
 * Background service that keeps one GATT connection to the bound band over the Nordic UART
 * service, writing ASCII commands to the RX characteristic and reading replies as TX
 * notifications. Broadcast receivers feed app and phone events in, UartHandler on the main looper
 * runs scans, reconnects and the $Z timer, and handleNotification parses the replies. Step and
 * sleep records are stored as they arrive, and the $E end marker triggers a recomputation of the
 * daily summaries for every date touched. A pending request from walknot.data.update is tracked by
 * syncRequested and otaQuery and is closed by a result broadcast.
 */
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.util.Log;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.model.BluetoothInfo;
import com.quasafen.dongha.model.DayData;
import com.quasafen.dongha.model.SleepData;
import com.quasafen.dongha.util.BleScanManager;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.util.FloatRounder;
import com.quasafen.dongha.util.ScanResultListener;
import com.quasafen.dongha.util.SleepTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

/**
 * 手环蓝牙服务：Nordic UART 连接、命令下发、手环数据接收
 */
public class UartService extends Service implements ScanResultListener {
    static final String logTag = "UartService";
    /**
     * The Nordic UART service: commands go to RX, and replies arrive as notifications on TX.
     */
    public static final UUID uartServiceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID uartRxUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID uartTxUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The standard Client Characteristic Configuration descriptor, written to turn on TX
     * notifications.
     */
    static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Shared with UartHandler and SyncTimerTask, which read it to decide whether to act.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * While false, both the reconnect scan in UartHandler and the timed $Z are skipped;
     * requestSync sets it back to true.
     */
    boolean syncEnabled = true;
    Handler handler;
    SharedPreferences prefs;
    BluetoothGatt gatt;
    BleScanManager bleManager;
    private CommandReceiver commandReceiver;
    private PhoneEventReceiver phoneEventReceiver;
    /**
     * Created by UartHandler after a connection, and cancelled by it on disconnect or by close.
     */
    Timer timer;
    /** walknot.data.update 请求中（isota: 只查询固件版本） */
    boolean syncRequested;
    /**
     * Chooses which reply ends a pending request: $V when true, $E when false.
     */
    boolean otaQuery;
    /**
     * Dates that received a record since the last $E; because it is a set, many records for one
     * day cause only one recomputation.
     */
    private final Set<String> syncedDays = new HashSet<String>();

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
        // One receiver takes all app commands, including walknot.data.update.
        registerReceiver(commandReceiver, commands);
        phoneEventReceiver = new PhoneEventReceiver(this);
        IntentFilter phone = new IntentFilter(Intent.ACTION_SCREEN_ON);
        phone.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phone.addAction("android.provider.Telephony.SMS_RECEIVED");
        phone.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneEventReceiver, phone);
        // Starts with a reconnect attempt, which UartHandler makes only if a bound address is
        // saved.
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
        // Drops pending messages so no delayed rescan fires after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onScanResult(BluetoothInfo info) {
        if (syncRequested) {
            broadcastAction("walknot.scan.success");
        }
        // The connection task is posted to the handler, so it runs on the main thread.
        handler.post(new ConnectDeviceTask(this, info.getDevice()));
    }

    void connectDevice(BluetoothDevice device) {
        // autoConnect false asks for a direct connection attempt, and each call builds a new
        // GattCallback.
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
        BluetoothGatt oldGatt = gatt;
        // The field is cleared before disconnecting, so writeCommand and the reconnect check see
        // no connection straight away.
        gatt = null;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        if (oldGatt != null) {
            oldGatt.disconnect();
            // close releases the client after the disconnect; a later connection needs a new
            // connectGatt.
            oldGatt.close();
        }
    }

    /**
     * walknot.data.update：已连接时直接向手环要数据（isota 时要版本），否则先扫描连接，
     * 连接后 GattCallback 下发的 $Z / $RV 完成同步
     */
    void requestSync(boolean isota) {
        syncRequested = true;
        otaQuery = isota;
        // When connected, it confirms and asks at once. With no bound address it reports noscan
        // and drops the request. Otherwise it re-enables syncing, which case 8 requires, and
        // triggers a scan.
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            broadcastAction("walknot.connection.success");
            writeCommand(isota ? "$RV" : "$Z");
        } else if (prefs.getString("bindingaddress", null) == null) {
            syncRequested = false;
            broadcastAction("walknot.noscan");
        } else {
            syncEnabled = true;
            handler.sendEmptyMessage(8);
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
        // Enabling notifications locally is not enough in BLE; the descriptor write below asks the
        // band itself to send them.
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
        // The string is sent as one write using the platform default charset, and the commands are
        // ASCII.
        rxChar.setValue(command.getBytes());
        gatt.writeCharacteristic(rxChar);
    }

    /**
     * 手环的回复（ASCII，与命令同样以 $ 开头，每条一次通知）：
     * $V<版本>                       固件版本，如 $VV1（$RV 的回复）
     * $D<yyMMdd>,<当天分钟>,<步数>     一条计步记录
     * $N<yyMMdd>,<当天分钟>,<状态>     一分钟的睡眠记录（夜里每分钟一条，醒来的那一分钟最后），状态 -1 深睡 / -2 浅睡 / -3 清醒
     * $E                             数据发送完毕（$Z 的回复以它结束）
     * $C                             拍照键
     * $MP / $MN / $MS                音乐播放 / 下一首 / 停止键
     */
    void handleNotification(String action, BluetoothGattCharacteristic characteristic) {
        String reply = characteristic.getStringValue(0);
        Log.i(logTag, action + ": " + reply);
        if (reply.startsWith("$V")) {
            // Everything after $V is stored under both sn and fn, so $VV1 stores V1.
            prefs.edit().putString("sn", reply.substring(2)).putString("fn", reply.substring(2)).commit();
            if (syncRequested && otaQuery) {
                syncRequested = false;
                broadcastAction("walknot.service.ota.fw.conn.success");
            }
        } else if (reply.startsWith("$D") || reply.startsWith("$N")) {
            // The fields are date, minute of day and value, so $D<date>,480,120 records 120 steps
            // at minute 480.
            String[] fields = reply.substring(2).split(",");
            String date;
            try {
                // A record whose date does not parse is dropped without being stored or marked.
                date = DateUtils.formatDate(new SimpleDateFormat("yyMMdd").parse(fields[0]));
            } catch (java.text.ParseException e) {
                return;
            }
            int minute = Integer.parseInt(fields[1]);
            int value = Integer.parseInt(fields[2]);
            if (reply.startsWith("$D")) {
                new StepsDao(this).insertSteps(minute, 0, date, value, "");
            } else {
                new SleepDao(this).insertSleep(minute, date, 0, value, "");
            }
            // The day is remembered so that $E recomputes its summary.
            syncedDays.add(date);
        } else if (reply.equals("$E")) {
            // Each touched day is recomputed once, and then the set is cleared for the next sync.
            for (String date : syncedDays) {
                saveDay(date);
            }
            syncedDays.clear();
            prefs.edit().putString("lastsyncdate", DateUtils.getCurrentDate() + " " + DateUtils.getCurrentTime()).commit();
            // Only a data request is completed here, because an OTA query waits for $V instead;
            // the steps broadcast goes out on every $E.
            if (syncRequested && !otaQuery) {
                syncRequested = false;
                broadcastAction("walknot.data.update.synchronization.complete");
            }
            broadcastAction("quasafen.data.steps");
        } else if (reply.equals("$C")) {
            broadcastAction("quasafen.photo.pass");
        } else if (reply.equals("$MP")) {
            broadcastAction("quasafen.music.play");
        } else if (reply.equals("$MN")) {
            broadcastAction("quasafen.music.next");
        } else if (reply.equals("$MS")) {
            broadcastAction("quasafen.music.stop");
        }
    }

    /**
     * 由当天已存的分钟记录重算 day_data，由在当天结束的那一夜（可从前一天晚上开始）重算 sleep_day
     */
    private void saveDay(String date) {
        StepsDao stepsDao = new StepsDao(this);
        // The map's "0" entry is taken as the day's step total, and an empty map means no steps.
        Map total = stepsDao.querySteps(date, 1440);
        int steps = total.isEmpty() ? 0 : (Integer) total.get("0");
        DayDao dayDao = new DayDao(this);
        DayData day = dayDao.queryByDate(date);
        if (day == null) {
            day = new DayData();
            day.setDate(date);
        }
        day.setSteps(steps);
        // Sport length is the number of entries querySteps returns with argument 1.
        day.setSportlen(stepsDao.querySteps(date, 1).size());
        // Distance is steps × walk / 100000, rounded to two places; with the default walk of 75,
        // 10000 steps give 7.5.
        day.setDistance(FloatRounder.round(steps * Float.parseFloat(prefs.getString("walk", "75")) / 100000f, 2));
        // Calories use the saved weight, or 65 if none is set.
        day.setHeat(SleepTimeFormatter.calcCalorie(Float.parseFloat(prefs.getString("weight", "65")), steps));
        dayDao.saveDayData(day);

        // The night is the one ending on this date, so it may start the evening before.
        List sleep = new SleepDao(this).queryNightList(date);
        if (sleep.isEmpty()) {
            new SleepDayDao(this).deleteByDate(date); // 没有在当天结束的一夜：删掉之前同步留下的
            return;
        }
        // Indexed by the negated state: 1 is deep, 2 is light and 3 is awake; index 0 is unused.
        int[] lengths = new int[4];
        int awakeCount = 0;
        // Each record's state lasts until the next record, so the last record, the waking minute,
        // adds no time.
        for (int i = 0; i + 1 < sleep.size(); i++) {
            int[] record = (int[]) sleep.get(i);
            // Adding 1440 before the modulo carries the span over midnight: a light record at 1380
            // followed by one at 30 adds (30 − 1380 + 1440) % 1440 = 90 minutes.
            lengths[-record[1]] += (((int[]) sleep.get(i + 1))[0] - record[0] + 1440) % 1440;
            // Counts runs of awake records, not minutes: the states -2, -3, -3, -1, -2 count as
            // one awakening.
            if (record[1] == -3 && (i == 0 || ((int[]) sleep.get(i - 1))[1] != -3)) {
                awakeCount++;
            }
        }
        int start = ((int[]) sleep.get(0))[0];
        int end = ((int[]) sleep.get(sleep.size() - 1))[0];
        SleepDayDao sleepDayDao = new SleepDayDao(this);
        SleepData night = sleepDayDao.queryByDate(date);
        if (night == null) {
            night = new SleepData();
            night.setDate(date);
        }
        // A start of 1380 and an end of 420 give (420 − 1380 + 1440) % 1440 = 480 minutes.
        night.setTotaltime((end - start + 1440) % 1440);
        night.setDeeplen(lengths[1]);
        night.setLightlen(lengths[2]);
        night.setAwakelen(lengths[3]);
        night.setAwakecoun(awakeCount);
        // Actual sleep is deep plus light, so awake time is left out.
        night.setActualSleeplen(lengths[1] + lengths[2]);
        // Start and end are kept as minute-of-day numbers in string form.
        night.setStarttime(String.valueOf(start));
        night.setEndtime(String.valueOf(end));
        sleepDayDao.saveSleepDay(night);
    }

    /**
     * 未接来电和未读短信的条数下发到手环
     */
    void notifyMissedCallsAndMessages() {
        // Counts missed calls that are still flagged as new.
        Cursor calls = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "=?",
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
        int count = calls.getCount();
        calls.close();
        // Unread messages in the SMS inbox are added to the call count.
        Cursor messages = getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read=?",
                new String[] {"0"}, null);
        count += messages.getCount();
        messages.close();
        // The sum is handed to SendCommandTask on the handler's main thread.
        handler.post(new SendCommandTask(this, count));
    }
}
