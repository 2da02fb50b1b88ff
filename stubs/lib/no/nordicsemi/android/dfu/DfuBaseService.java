/*
 * Stand-in for the Nordic DFU library's DfuBaseService (no.nordicsemi.android:dfu). The library is served only as an
 * AAR built on androidx, whose LocalBroadcastManager is not the support-v4 one the app listens to, so main code links
 * against this file instead (source root stubs/lib). Started with the Nordic-style extras, it connects to the band's
 * loader at EXTRA_DEVICE_ADDRESS, sends the image EXTRA_FILE_PATH names in assets in 20-byte packets over GATT and
 * answers with the Nordic-style local broadcasts: progress -1 connecting, -2 starting, 0..100 from the bytes sent,
 * -5 disconnecting, -6 completed, -7 aborted (on the action 2), and errors (4096 + GATT status). The exchange with the
 * loader is its own, over the legacy DFU service's control point and packet characteristics: start
 * [1, image size as 4 bytes little-endian, version = file name before its first dot], the image, activate [2].
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public abstract class DfuBaseService extends Service {
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    public static final byte OP_START = 1;
    public static final byte OP_ACTIVATE = 2;
    static final int NOTIFICATION_ID = 283;
    private static final String BROADCAST = "no.nordicsemi.android.dfu.broadcast.";
    private static final String EXTRA = "no.nordicsemi.android.dfu.extra.";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic controlPoint;
    private BluetoothGattCharacteristic packet;
    private byte[] image;
    private String version;
    private int sent = -1;
    private int percent = -1;
    private boolean activating;
    private boolean aborted;

    private final BroadcastReceiver abortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EXTRA + "EXTRA_ACTION", 0) == 2) {
                aborted = true;
            }
        }
    };

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The loader restarts once the image is activated; before that the link was lost.
                step(activating ? BluetoothGatt.GATT_SUCCESS
                        : status == BluetoothGatt.GATT_SUCCESS ? BluetoothGatt.GATT_FAILURE : status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService dfu = g.getService(DFU_SERVICE_UUID);
            if (dfu != null) {
                controlPoint = dfu.getCharacteristic(DFU_CONTROL_POINT_UUID);
                packet = dfu.getCharacteristic(DFU_PACKET_UUID);
            }
            next(controlPoint == null || packet == null ? BluetoothGatt.GATT_FAILURE : status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            next(status);
        }
    };

    /** The screen the progress notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this).registerReceiver(abortReceiver,
                new IntentFilter(BROADCAST + "BROADCAST_ACTION"));
        String path = intent.getStringExtra(EXTRA + "EXTRA_FILE_PATH");
        version = path.substring(path.lastIndexOf('/') + 1).split("\\.")[0];
        try (InputStream in = getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            image = out.toByteArray();
        } catch (IOException e) {
            broadcast("BROADCAST_ERROR", 4096 + BluetoothGatt.GATT_FAILURE);
            stopSelf();
            return START_NOT_STICKY;
        }
        progress(-1);
        gatt = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter()
                .getRemoteDevice(intent.getStringExtra(EXTRA + "EXTRA_DEVICE_ADDRESS"))
                .connectGatt(this, false, callback);
        return START_NOT_STICKY;
    }

    /** Each step runs as the answer to the one before, one write at a time, on the main thread. */
    private void next(final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                step(status);
            }
        });
    }

    private void step(int status) {
        if (gatt == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            end();
            broadcast("BROADCAST_ERROR", 4096 + status);
        } else if (aborted) {
            end();
            progress(-7);
        } else if (sent < 0) {
            progress(-2);
            sent = 0;
            int size = image.length;
            byte[] name = version.getBytes();
            byte[] start = Arrays.copyOf(new byte[] {OP_START, (byte) size, (byte) (size >> 8), (byte) (size >> 16),
                    (byte) (size >> 24)}, 5 + name.length);
            System.arraycopy(name, 0, start, 5, name.length);
            write(controlPoint, start);
        } else if (sent < image.length) {
            int n = Math.min(20, image.length - sent);
            write(packet, Arrays.copyOfRange(image, sent, sent + n));
            sent += n;
            if (sent * 100 / image.length != percent) {
                percent = sent * 100 / image.length;
                progress(percent);
            }
        } else if (!activating) {
            activating = true;
            write(controlPoint, new byte[] {OP_ACTIVATE});
        } else {
            progress(-5);
            end();
            progress(-6);
        }
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    private void end() {
        BluetoothGatt g = gatt;
        gatt = null;
        g.disconnect();
        g.close();
        stopSelf();
    }

    private void progress(int value) {
        broadcast("BROADCAST_PROGRESS", value);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("DFU")
                .setProgress(100, Math.max(value, 0), value < 0)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, getNotificationTarget()),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    private void broadcast(String action, int data) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + action)
                .putExtra(EXTRA + "EXTRA_DATA", data));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abortReceiver);
        if (gatt != null) {
            gatt.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
