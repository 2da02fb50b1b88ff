/*
 * Walks the first-run path from the target screen through device search to the main screen, with a
 * simulated band and a local UpdateHost serving a temporary folder whose URL is stored as
 * update_url. The search tap binds the band and broadcasts quasafen.user.connection while no band
 * service exists, so nothing connects then. The test afterwards wires the not yet created
 * UartService as the answer to bindService, builds the main screen, and only then creates the
 * service, which connects to the bound address by itself. tearDown stops the host and destroys the
 * service if it was built.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;
import com.quasafen.dongha.stubs.UpdateHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OneTimeStartSearchDeviceActivityTest {
    private static final String ADDRESS = "C0:11:22:33:44:88";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", 0);
    private ServiceController<UartService> uart;
    private UpdateHost updateHost;

    /**
     * JUnit creates this folder before the test and deletes it afterwards; its root is what
     * UpdateHost serves.
     */
    @Rule
    public TemporaryFolder updates = new TemporaryFolder();

    @After
    public void tearDown() {
        updateHost.stop();
        if (uart != null) {
            uart.destroy();
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void saveTargetSearchesTheBandAndATapBindsItAndTheServiceConnectsOnItsStart() throws Exception {
        // Clears the static database field so this test starts without a database left from an
        // earlier one.
        DbHelper.database = null;
        updateHost = new UpdateHost(updates.getRoot());
        updateHost.start(0);
        // Points the app's update URL at the local host's app_update.xml.
        prefs.edit().putString("update_url", updateHost.url("app_update.xml")).commit();
        FakeBand band = Phone.bandInReach(ADDRESS);

        Activity target = Robolectric.buildActivity(OneTimeStartSetTargetActivity.class).setup().get();
        // Saving the walk target stores 10000 and the isStart flag, then starts the search screen.
        target.findViewById(R.id.exercise_target_save_walk_number).performClick();
        assertEquals(10000, prefs.getInt("target_walk_num", 0));
        assertTrue(prefs.getBoolean("isStart", false));
        Intent next = shadowOf(target).getNextStartedActivity();
        assertEquals(OneTimeStartSearchDeviceActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the target screen started, as the system would.
        Activity search = Robolectric.buildActivity(OneTimeStartSearchDeviceActivity.class, next).setup().get();
        // Six seconds of looper time lets the scan fill the list.
        idle(6);
        ListView list = (ListView) search.findViewById(R.id.manage_device_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row text is "QBand-" plus the address without colons, then the simulated RSSI of -60
        // and a trailing space.
        assertEquals("QBand-C01122334488(RSSI:-60) ",
                ((TextView) row.findViewById(R.id.manage_device_content)).getText().toString());

        // The tap binds the band and closes both the search and the target screens.
        list.performItemClick(row, 0, 0);
        idle(7);
        assertEquals(ADDRESS, prefs.getString("bindingaddress", null));
        assertTrue(search.isFinishing());
        assertTrue(target.isFinishing());
        // the tap's quasafen.user.connection found no band service: nothing connected yet
        assertEquals("quasafen.user.connection", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // No GATT link was opened for the band.
        assertNull(band.link);
        // The search screen hands over to the main screen.
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        // the band service, not started yet, is what the main screen's bindService reaches
        uart = Robolectric.buildService(UartService.class);
        // Robolectric hands this binder to bindService calls for that component; onBind is called
        // directly on the service that has not been created yet.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                uart.get().onBind(null));
        Activity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        // The main screen also asks for the service to be started, yet the band still has no link.
        assertEquals(UartService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertNull(band.link);
        // BIND_AUTO_CREATE starts it: it connects to the bound band on its own
        uart.create();
        // Seven seconds lets the created service connect to the bound band.
        idle(7);
        assertTrue(prefs.getBoolean("connection_state", false));
        // The first command the band receives starts with "$T".
        assertTrue(band.received.get(0).startsWith("$T"));
    }
}
