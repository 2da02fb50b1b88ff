/*
 * Tests the firmware update screen against a simulated band. The band service first reads the
 * firmware version into the sn preference, the update button gets "$U" sent so the band enters DFU
 * mode, and the DfuService the screen asks for is started by hand and runs on the main looper
 * while its progress shows on the screen. Helpers drain the looper one task at a time so each
 * message shown can be recorded, or stop once the progress bar reaches 30 so a test can abort or
 * drop the link mid-transfer. Other tests check that a GATT failure reported off the main thread
 * is shown from the main thread, and, through the FirmwareFolder asset shadow, how the screen
 * reads assets/fw.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasafen.dongha.ota.DfuService;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaActivityTest {
    private static final String ADDRESS = "C0:11:22:33:44:66";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
    /**
     * Shared by the helpers that run tasks one at a time and by the tests that idle for set spans.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private FakeBand band;
    private ServiceController<UartService> uart;
    /**
     * Set by openAndUpdate, or directly by tests that build the screen themselves.
     */
    private OtaActivity ota;
    private TextView message;
    private Button button;

    /** The app as built with other files in assets/fw. */
    @Implements(AssetManager.class)
    public static class FirmwareFolder extends ShadowArscAssetManager14 {
        /**
         * Set by a test before it builds the screen; static because the shadowed listing method is
         * static.
         */
        static String[] files;

        /**
         * Answers a listing of "fw" with the files set above and passes any other path to the
         * regular shadow so other assets still load.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            return "fw".equals(path) ? files : ShadowArscAssetManager14.nativeList(ptr, path);
        }
    }

    @Before
    public void setUp() {
        // Bound before anything starts so both the band service and the update screen target this
        // band.
        prefs.edit().putString("bindingaddress", ADDRESS).commit();
        band = Phone.bandInReach(ADDRESS);
    }

    @After
    public void tearDown() {
        if (uart != null) {
            uart.destroy();
        }
    }

    private void startBandService() {
        uart = Robolectric.buildService(UartService.class).create();
    }

    /**
     * Opens the screen, presses the update button and lets two seconds of looper time run; the
     * tests then expect a pending DfuService start request.
     */
    private void openAndUpdate() {
        ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        message = (TextView) ota.findViewById(R.id.tv_msg);
        button = (Button) ota.findViewById(R.id.but_sle_firmware);
        button.performClick();
        looper.idleFor(Duration.ofSeconds(2));
    }

    /** Starts the DFU service the screen asked for, as the system would (its steps run as the looper runs). */
    private void startDfuServiceAsked() {
        // Takes the screen's pending start request off the queue and checks it is for DfuService.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), intent.getComponent().getClassName());
        DfuService service = Robolectric.setupService(DfuService.class);
        // Delivers the screen's own intent with flags 0 and start id 1.
        service.onStartCommand(intent, 0, 1);
    }

    /**
     * Stops when the bar reaches 30 or after 2000 tasks, so a stalled update cannot loop forever;
     * the caller reads where the bar stopped.
     */
    private ProgressBar runUntil30Percent() {
        ProgressBar bar = (ProgressBar) ota.findViewById(R.id.progressbar_file);
        for (int i = 0; i < 2000 && bar.getProgress() < 30; i++) {
            looper.runOneTask();
        }
        return bar;
    }

    /** Runs the main thread's tasks one at a time and returns each message the screen showed. */
    private List<String> messagesShown() {
        List<String> shown = new ArrayList<String>();
        // Runs until no task is due or 2000 tasks have run.
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            String text = message.getText().toString();
            // A text is recorded only when it differs from the last one, so "1%", "1%", "2%" gives
            // [1%, 2%].
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
                shown.add(text);
            }
        }
        return shown;
    }

    @Test
    public void updateRunsFromDollarUToSuccessAndTheBandComesBackOnTheNewVersion() {
        // The band service connects first and stores the band's version "V1" in sn.
        startBandService();
        looper.idleFor(Duration.ofSeconds(7));
        assertEquals("V1", prefs.getString("sn", null));

        openAndUpdate();
        assertTrue(band.received.contains("$U"));
        assertTrue(band.dfuMode);
        // The screen found the services of the band in DFU mode.
        assertTrue(ota.serviceDiscovered);
        startDfuServiceAsked();
        List<String> shown = messagesShown();

        // With 12 entries, entry 0 is the connecting text, entries 1 to 9 must be one- or
        // two-digit percentages from 1% to 99%, entry 10 is "100%" and entry 11 the success text.
        assertEquals(ota.getString(R.string.connecting_device), shown.get(0));
        // More than 10 distinct messages shows progress was reported in many steps.
        assertTrue(shown.toString(), shown.size() > 10);
        for (String percent : shown.subList(1, shown.size() - 2)) {
            assertTrue(percent, percent.matches("[1-9][0-9]?%"));
        }
        assertEquals("100%", shown.get(shown.size() - 2));
        assertEquals(ota.getString(R.string.ota_success), message.getText().toString());
        assertEquals(ota.getString(R.string.back), button.getText().toString());
        assertEquals(View.GONE, ota.findViewById(R.id.progressbar_file).getVisibility());
        // The band now runs V2 and has left DFU mode.
        assertEquals("V2", band.firmware);
        assertFalse(band.dfuMode);

        // Twelve seconds lets the band come back, after which the notification with id 283 is gone
        // and the screen shows the new version.
        looper.idleFor(Duration.ofSeconds(12));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(283));
        assertEquals(ota.getString(R.string.firmware_version) + "V2",
                ((TextView) ota.findViewById(R.id.tv_fw)).getText().toString());
    }

    @Test
    public void abortEndsTheUpdateAndTheBandKeepsItsFirmware() {
        openAndUpdate();
        startDfuServiceAsked();
        ProgressBar bar = runUntil30Percent();
        // Pressing the button again during the transfer aborts it.
        button.performClick();
        messagesShown();

        // The message stays at the last percentage and the bar stopped below 40, soon after the 30
        // it reached.
        assertEquals(bar.getProgress() + "%", message.getText().toString());
        assertTrue(bar.getProgress() < 40);
        assertEquals(ota.getString(R.string.butt_update), button.getText().toString());
        assertEquals(View.GONE, ota.findViewById(R.id.progressbar_file).getVisibility());
        // The band keeps V1 and stays in DFU mode.
        assertEquals("V1", band.firmware);
        assertTrue(band.dfuMode);
        looper.idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(283));
    }

    @Test
    public void aLinkLostDuringTheUpdateRestartsItAndItCompletes() throws InterruptedException {
        openAndUpdate();
        startDfuServiceAsked();
        runUntil30Percent();
        // The shadow's connected flag is cleared through reflection so it agrees with the
        // disconnect the callback reports next.
        ReflectionHelpers.setField(shadowOf(band.link), "isConnected", false);
        shadowOf(band.link).getGattCallback().onConnectionStateChange(band.link, 8, BluetoothProfile.STATE_DISCONNECTED);
        messagesShown();
        // Waits up to about five seconds of real time, 50 rounds of 100 ms, idling the looper each
        // round until a new service start request appears; the sleep gives work off the main
        // thread time to run.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedService() == null; i++) {
            Thread.sleep(100);
            looper.idle();
        }
        startDfuServiceAsked();
        messagesShown();

        // One retry after the lost link, and the restarted update completes.
        assertEquals(1, ota.retryCount);
        assertEquals(ota.getString(R.string.ota_success), message.getText().toString());
        assertEquals("V2", band.firmware);
    }

    @Test
    public void aDiscoveryFailedOnABluetoothThreadIsShownFromTheMainThread() throws InterruptedException {
        ActivityController<OtaActivity> screen = Robolectric.buildActivity(OtaActivity.class).setup();
        ota = screen.get();
        message = (TextView) ota.findViewById(R.id.tv_msg);
        // Records the thread of each text change on the message view.
        final List<Thread> writers = new ArrayList<Thread>();
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        ota.findViewById(R.id.but_sle_firmware).performClick();
        // Read after the click, since the click is what sets the screen's gatt.
        final BluetoothGatt gatt = ota.gatt;
        // Delivers the failed discovery from a thread other than the main one.
        Thread binder = new Thread() {
            @Override
            public void run() {
                shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
            }
        };
        binder.start();
        // Joining first makes sure the callback has run before the looper executes what it posted.
        binder.join();
        looper.idle();

        assertEquals(ota.getString(R.string.ota_faile), message.getText().toString());
        // Exactly one text change happened, and it ran on the main thread.
        assertEquals("[" + Looper.getMainLooper().getThread() + "]", writers.toString());
        screen.destroy();
    }

    @Test
    @Config(shadows = FirmwareFolder.class)
    public void theScreenOpensWithNoFirmwareFileOrOneWithoutADot() {
        // An empty fw folder.
        FirmwareFolder.files = new String[0];
        ActivityController<OtaActivity> empty = Robolectric.buildActivity(OtaActivity.class).setup();
        ota = empty.get();
        ota.findViewById(R.id.but_sle_firmware).performClick();
        prefs.edit().putString("fn", "V1").commit();
        // Returns an empty result for the activity the button started.
        shadowOf(ota).receiveResult(shadowOf(ota).getNextStartedActivity(), 11, new Intent());
        assertEquals(ota.getString(R.string.no_update_firmware),
                ((TextView) ota.findViewById(R.id.tv_usable_fw)).getText().toString());
        empty.destroy();

        // One file whose name has no dot; the screen shows the whole name as the new version.
        FirmwareFolder.files = new String[] {"V3"};
        ActivityController<OtaActivity> undotted = Robolectric.buildActivity(OtaActivity.class).setup();
        assertEquals(ota.getString(R.string.new_firmware_version) + "V3",
                ((TextView) undotted.get().findViewById(R.id.tv_usable_fw)).getText().toString());
        undotted.destroy();
    }
}
