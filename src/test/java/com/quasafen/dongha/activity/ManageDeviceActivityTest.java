/*
 * Robolectric tests that drive the device-management screen against a simulated band that
 * Phone.bandInReach puts in range, with the band service (UartService) built and created inside
 * the test. Each test checks its outcome through the shared "quasafen" preferences: binding writes
 * bindingaddress, the connected service sets connection_state, and unbinding clears them. Time
 * moves only when a test idles the main looper for whole seconds, so work the screen and service
 * schedule there runs at those points. tearDown destroys the service only if the test created it.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageDeviceActivityTest {
    /**
     * The list row expected below is "QBand-" plus this address with its colons removed.
     */
    private static final String ADDRESS = "C0:11:22:33:44:77";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
    private FakeBand band;
    private ServiceController<UartService> uart;

    @Before
    public void setUp() {
        // A fresh simulated band for each test, already in range before any scan or connect
        // starts.
        band = Phone.bandInReach(ADDRESS);
    }

    @After
    public void tearDown() {
        // Only tests that call startBandService build the controller; destroying it ends the
        // service so its link does not carry into the next test.
        if (uart != null) {
            uart.destroy();
        }
    }

    private void startBandService() {
        // create runs only onCreate; nothing calls onStartCommand or binds here.
        uart = Robolectric.buildService(UartService.class).create();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given span and runs every task that falls due
        // within it, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Actions of all broadcasts the app has sent so far, in send order, so tests can check with
     * contains or by position.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void scanListsTheBandOnceAndATapBindsItAndTheServiceConnects() {
        startBandService();
        ManageDeviceActivity activity = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();

        // The bind button starts the scan that fills the list.
        activity.findViewById(R.id.manage_device_bind_btn).performClick();
        // Six seconds of looper time lets the scan results reach the list.
        idle(6);
        ListView list = (ListView) activity.findViewById(R.id.manage_device_lv);
        // Exactly one row: the single band in reach is listed once.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the name built from the address, the RSSI of -60 the simulated band
        // reports, and a trailing space.
        assertEquals("QBand-C01122334477(RSSI:-60) ",
                ((TextView) row.findViewById(R.id.manage_device_content)).getText().toString());

        list.performItemClick(row, 0, 0);
        // Seven seconds covers the tap's connect and the first exchange with the band.
        idle(7);

        // The tap stores the address, closes the screen and broadcasts the connection request; the
        // service then connects and the band receives "$RV".
        assertEquals(ADDRESS, prefs.getString("bindingaddress", null));
        assertTrue(activity.isFinishing());
        assertTrue(broadcasts().contains("quasafen.user.connection"));
        assertTrue(prefs.getBoolean("connection_state", false));
        assertTrue(band.received.contains("$RV"));
    }

    @Test
    public void unbindClearsThePrefAndDropsTheLink() {
        // The binding and call flag are stored before the service is created so it finds a bound
        // band and connects by itself.
        prefs.edit().putString("bindingaddress", ADDRESS).putBoolean("call", true).commit();
        startBandService();
        idle(7);
        assertTrue(prefs.getBoolean("connection_state", false));
        ManageDeviceActivity activity = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        // With an address bound the screen opens on its bound layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_device_bind_ok).getVisibility());

        activity.findViewById(R.id.manage_device_bind_ok_btn).performClick();
        // Fifteen seconds lets the unbind and the disconnect complete.
        idle(15);

        // Unbinding removes the address, turns call off, clears connection_state, drops the GATT
        // link and switches the screen and menu icon back to the unbound state.
        assertNull(prefs.getString("bindingaddress", null));
        assertFalse(prefs.getBoolean("call", true));
        assertFalse(prefs.getBoolean("connection_state", true));
        assertFalse(shadowOf(band.link).isConnected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_device_no_bind).getVisibility());
        assertEquals(R.drawable.bind_icon, shadowOf(((ImageView) activity.findViewById(R.id.bind_menu))
                .getDrawable()).getCreatedFromResId());
    }
}
