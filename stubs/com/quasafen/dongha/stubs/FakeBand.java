// Stands in for the fitness band (a Nordic UART device on Bluetooth LE) under Robolectric: it
// advertises at its address to the app's LE scans, takes the app's GATT connection, keeps the
// commands the app writes, answers them with notifications, and on $U restarts as "DfuTarg", whose
// loader takes a new image from the DFU stand-in (stubs/lib) and restarts the band on it.
package com.quasafen.dongha.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FakeBand {
    public static final UUID UART = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int ADVERTISING_INTERVAL_MS = 500;

    public final BluetoothDevice device;
    public final BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    public final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    /** The app's GATT client of the current link (null without a link). */
    public BluetoothGatt link;
    public String firmware = "V1";
    public boolean dfuMode;
    /** Every command written by the app, in order. */
    public final List<String> received = new ArrayList<String>();
    /** Settings kept from the commands: T (clock), A1..A3, S, J, W, L. */
    public final Map<String, String> settings = new HashMap<String, String>();
    /** $P (caller) and $SD (messages) notices shown. */
    public final List<String> notices = new ArrayList<String>();
    public boolean cameraOn;
    /** False while the band is away: it doesn't advertise. */
    public boolean inReach = true;
    /** The loader's DFU service (DFU mode): a start with the image's size and version, the image, activate. */
    public final BluetoothGattService loader = new BluetoothGattService(DfuBaseService.DFU_SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int imageSize;
    private String imageVersion;

    private final BluetoothAdapter adapter;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final List<String> records = new ArrayList<String>();
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (inReach && (link == null || !shadowOf(link).isConnected())) {
                for (BluetoothAdapter.LeScanCallback callback
                        : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, advertisement());
                }
            }
            air.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** Puts a band at this address in reach of the default adapter; it advertises from now on. */
    public static FakeBand putInReach(String address) {
        FakeBand band = new FakeBand(BluetoothAdapter.getDefaultAdapter(), address);
        band.air.post(band.advertising);
        return band;
    }

    FakeBand(BluetoothAdapter adapter, String address) {
        this.adapter = adapter;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("QBand");
        tx.addDescriptor(cccd);
        uart.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                final String command = new String(value);
                if (link != null && shadowOf(link).isConnected()) {
                    air.post(new Runnable() {
                        @Override
                        public void run() {
                            receive(command);
                        }
                    });
                }
                return super.setValue(value);
            }
        });
        uart.addCharacteristic(tx);
        loader.addCharacteristic(new BluetoothGattCharacteristic(DfuBaseService.DFU_CONTROL_POINT_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                if (value[0] == DfuBaseService.OP_START) {
                    image.reset();
                    imageSize = (value[1] & 0xff) | (value[2] & 0xff) << 8 | (value[3] & 0xff) << 16 | value[4] << 24;
                    imageVersion = new String(value, 5, value.length - 5);
                } else if (value[0] == DfuBaseService.OP_ACTIVATE && image.size() == imageSize) {
                    firmware = imageVersion;
                    air.post(new Runnable() {
                        @Override
                        public void run() {
                            restart(false);
                        }
                    });
                }
                return super.setValue(value);
            }
        });
        loader.addCharacteristic(new BluetoothGattCharacteristic(DfuBaseService.DFU_PACKET_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                image.write(value, 0, value.length);
                return super.setValue(value);
            }
        });
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice
                .BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
    }

    /** Takes a new GATT connection: offers the UART service (the loader's in DFU mode) and comes up a moment later. */
    void accept(final BluetoothGatt gatt) {
        link = gatt;
        shadowOf(gatt).addDiscoverableService(dfuMode ? loader : uart);
        air.post(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        });
    }

    public void addSteps(String date, int minute, int steps) {
        records.add("$D" + day(date) + "," + minute + "," + steps);
    }

    public void addSleep(String date, int minute, int state) {
        records.add("$N" + day(date) + "," + minute + "," + state);
    }

    public void pressCameraKey() {
        if (cameraOn) {
            notifyApp("$C");
        }
    }

    /** key: 'P' play, 'N' next, 'S' stop. */
    public void pressMusicKey(char key) {
        notifyApp("$M" + key);
    }

    void receive(String command) {
        received.add(command);
        if (command.equals("$RV")) {
            notifyApp("$V" + firmware);
        } else if (command.equals("$Z")) {
            for (String record : records) {
                notifyApp(record);
            }
            records.clear();
            notifyApp("$E");
        } else if (command.equals("$U")) {
            restart(true);
        } else if (command.startsWith("$CS")) {
            cameraOn = command.equals("$CSS");
        } else if (command.startsWith("$P") || command.startsWith("$SD")) {
            notices.add(command);
        } else if (command.startsWith("$A")) {
            settings.put(command.substring(1, 3), command.substring(3));
        } else if (command.length() > 1) {
            settings.put(command.substring(1, 2), command.substring(2));
        }
    }

    /** Drops the link, as the band does on reboot, and advertises again as the DFU bootloader or as the band. */
    void restart(boolean asDfuTarget) {
        BluetoothGatt gatt = link;
        link = null;
        dfuMode = asDfuTarget;
        shadowOf(device).setName(asDfuTarget ? "DfuTarg" : "QBand");
        ReflectionHelpers.setField(shadowOf(gatt), "isConnected", false);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one reply on TX, if the app switched notifications on. */
    void notifyApp(final String reply) {
        final BluetoothGatt gatt = link;
        if (gatt == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        air.post(new Runnable() {
            @Override
            public void run() {
                tx.setValue(reply.getBytes());
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
            }
        });
    }

    private byte[] advertisement() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01; // flags
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }

    private static String day(String date) {
        return date.substring(2).replace("-", "");
    }
}
