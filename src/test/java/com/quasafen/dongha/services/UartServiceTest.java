/*
 * Tests drive UartService under Robolectric against a FakeBand advertising at the bound address,
 * then check what reaches the band, the preferences, the broadcasts and the database. Each test
 * builds the service through a ServiceController and moves simulated time with idle, so the band's
 * advertising, the connection and each reply run as posted tasks on the main looper. Syncs are
 * started by opening FrashActivity, which finishes once the band's records are stored. setUp runs
 * before each build and tearDown destroys the service afterwards; addNight lays out per-minute
 * sleep records on the band.
 */
package com.quasafen.dongha.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quasafen.dongha.R;
import com.quasafen.dongha.activity.FrashActivity;
import com.quasafen.dongha.activity.SleepDetailActivity;
import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.model.DayData;
import com.quasafen.dongha.model.SleepData;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;
import com.quasafen.dongha.stubs.FakeForecastServer;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SleepDetailBarGraph;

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
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UartServiceTest {
    /**
     * Stored as "bindingaddress" and used to put the band in reach, so the service's scan finds
     * it; one test stores another address to have no band there.
     */
    private static final String ADDRESS = "C0:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
    /**
     * Computed once per test instance, so date checks compare against the date when the test
     * object was made.
     */
    private final String today = DateUtils.getCurrentDate();
    private FakeBand band;
    private ServiceController<UartService> controller;

    @Before
    public void setUp() {
        // Clears the static database handle left by an earlier test, so each test's DAOs start
        // from an empty database.
        DbHelper.database = null;
        // commit writes synchronously, so the address is already stored when the service reads it
        // on create.
        prefs.edit().putString("bindingaddress", ADDRESS).commit();
        // The band starts advertising every 500 ms on the main looper, before any service exists
        // to scan.
        band = Phone.bandInReach(ADDRESS);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private UartService createService() {
        // create() runs onCreate only; the service connects on its own from there, with no start
        // command.
        controller = Robolectric.buildService(UartService.class).create();
        return controller.get();
    }

    private UartService startService() {
        UartService service = createService();
        // Seven simulated seconds cover the scan, the connection and the version exchange; tests
        // expect connectionState 2 after it.
        idle(7);
        return service;
    }

    private static void idle(int seconds) {
        // Runs every task due within the span on the paused main looper, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // The shadow keeps every broadcast since the application started, so contains also finds
        // broadcasts sent before this call.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void linkComesUpSetsTheClockAndStoresTheVersion() {
        UartService service = startService();

        // State 2 is the connected state; the absence tests below expect 0 once the link is gone.
        assertEquals(2, service.connectionState);
        assertTrue(prefs.getBoolean("connection_state", false));
        assertTrue(broadcasts().contains("quasafen.connection"));
        // The band keeps each one-letter command's payload under its letter; T is the clock it was
        // sent.
        String clock = band.settings.get("T");
        assertEquals(12, clock.length());
        // For yyyy-MM-dd, substring(2) drops the century and removing the dashes leaves six
        // digits, which must lead the twelve-character clock.
        assertTrue(clock.startsWith(today.substring(2).replace("-", "")));
        assertTrue(band.received.contains("$RV"));
        assertEquals("V1", prefs.getString("sn", null));
        assertEquals("V1", prefs.getString("fn", null));
        // L stays 0 until mobile_anti_lost is switched on, as the settings test shows with 1.
        assertEquals("0", band.settings.get("L"));
    }

    @Test
    public void syncStoresTheBandsStepsAndSleepForTheReaders() {
        startService();
        prefs.edit().putString("walk", "80").putString("weight", "65").commit();
        // Minutes 480 and 481 both fall in hour 8 (480 / 60), so they add up to 1500; minute 1200
        // is hour 20.
        band.addSteps(today, 480, 1200);
        band.addSteps(today, 481, 300);
        band.addSteps(today, 1200, 500);
        // From minute 60 to 400: light 60 to 89, deep 90 to 299, awake 300 to 319, light 320 to
        // 399, and the awake record at 400 marks waking.
        addNight(band, 0, new int[][] {{60, -2}, {90, -1}, {300, -3}, {320, -2}, {400, -3}}, 60, 400);

        Activity frash = Robolectric.buildActivity(FrashActivity.class).setup().get();
        idle(1);

        assertTrue(frash.isFinishing());
        // Result code 10 is what FrashActivity returns after a plain sync; the OTA test expects
        // 11.
        assertEquals(10, shadowOf(frash).getResultCode());
        assertTrue(prefs.getString("lastsyncdate", "").startsWith(today));
        assertTrue(broadcasts().contains("quasafen.data.steps"));
        Map hours = new StepsDao(app).querySteps(today, 60);
        assertEquals(1500, hours.get("8"));
        assertEquals(500, hours.get("20"));
        DayData day = new DayDao(app).queryByDate(today);
        assertEquals(2000, day.getSteps());
        assertEquals(3, day.getSportlen());
        // 2000 steps at the stored stride of 80 give 160000, read as 1.6 kilometres.
        assertEquals(1.6f, day.getDistance(), 0.001f);
        // Minutes 60 through 400 inclusive give 341 records, one row each.
        assertEquals(341, new SleepDao(app).querySleepList(today, "").size()); // a row a minute, 01:00 to 06:40
        SleepData night = new SleepDayDao(app).queryByDate(today);
        assertEquals("60", night.getStarttime());
        assertEquals("400", night.getEndtime());
        // Total runs from start to end: 400 - 60 = 340; the closing awake minute counts in no
        // state.
        assertEquals(340, night.getTotaltime());
        assertEquals(210, night.getDeeplen());
        assertEquals(30 + 80, night.getLightlen());
        assertEquals(20, night.getAwakelen());
        assertEquals(1, night.getAwakecoun());

        // the band sent its records once: a second sync adds nothing
        Robolectric.buildActivity(FrashActivity.class).setup();
        idle(1);
        assertEquals(2000, new DayDao(app).queryByDate(today).getSteps());
    }

    /**
     * Gives the band a record for each minute of a night, from minute from to minute to: night holds each state's first
     * minute, in order; minutes below 0 fall on the day before.
     */
    public static void addNight(FakeBand band, int daysAgo, int[][] night, int from, int to) {
        // The night's date is today minus daysAgo; negative minutes move one day further back.
        Date day = DateUtils.addDays(new Date(), -daysAgo);
        // i indexes the state in force; both from and to are included, so to - from + 1 records
        // result.
        for (int minute = from, i = 0; minute <= to; minute++) {
            // Moves to the next state once its first minute is reached; night must be sorted by
            // first minute.
            while (i + 1 < night.length && night[i + 1][0] <= minute) {
                i++;
            }
            // A minute below 0 lands on the day before at minute + 1440, so -50 becomes 1390, that
            // is 23:10.
            band.addSleep(DateUtils.formatDate(DateUtils.addDays(day, minute < 0 ? -1 : 0)), (minute + 1440) % 1440,
                    night[i][1]);
        }
    }

    @Test
    public void aNightAcrossMidnightCountsWholeOnTheMorning() {
        startService();
        String yesterday = DateUtils.formatDate(DateUtils.addDays(new Date(), -1));
        // two days ago: light 00:20, deep 01:00, up 06:55
        addNight(band, 2, new int[][] {{20, -2}, {60, -1}, {415, -3}}, 20, 415);
        // light 23:10, deep 23:30, light 01:00, awake 03:00, light 03:15, deep 04:00, up 06:40: synced at 23:30 first
        int[][] night = {{-50, -2}, {-30, -1}, {60, -2}, {180, -3}, {195, -2}, {240, -1}, {400, -3}};
        // Only minutes -50 to -30 of last night are on the band at the first sync, as if synced at
        // 23:30.
        addNight(band, 0, night, -50, -30);
        Robolectric.buildActivity(FrashActivity.class).setup();
        idle(1);
        // At that point yesterday holds a night of 20 minutes: light from 1390 to 1409, with deep
        // starting at 1410.
        assertEquals(20, new SleepDayDao(app).queryByDate(yesterday).getTotaltime());
        // The rest of the night, minutes -29 to 400, goes out at the second sync.
        addNight(band, 0, night, -29, 400);
        Robolectric.buildActivity(FrashActivity.class).setup();
        idle(1);

        SleepData earlier = new SleepDayDao(app).queryByDate(DateUtils.formatDate(DateUtils.addDays(new Date(), -2)));
        assertEquals("20", earlier.getStarttime());
        assertEquals("415", earlier.getEndtime());
        // The night two days ago ends with its awake record at 415, which counts as waking, not as
        // time awake.
        assertEquals(0, earlier.getAwakelen());
        // Yesterday keeps its 50 per-minute rows, minutes -50 to -1, though the night's summary
        // moves to today.
        assertEquals(50, new SleepDao(app).querySleepList(yesterday, "").size()); // nothing between the nights
        SleepData whole = new SleepDayDao(app).queryByDate(today);
        // Start 1390 is 23:10 the evening before; total 450 = 50 minutes before midnight + 400
        // after.
        assertEquals("1390", whole.getStarttime());
        assertEquals("400", whole.getEndtime());
        assertEquals(450, whole.getTotaltime());
        // Deep runs 90 minutes from -30 to 59 and 160 from 240 to 399.
        assertEquals(90 + 160, whole.getDeeplen());
        // Light is 20 from -50 to -31, 120 from 60 to 179 and 45 from 195 to 239; awake is 15 from
        // 180 to 194.
        assertEquals(20 + 120 + 45, whole.getLightlen());
        assertEquals(15, whole.getAwakelen());
        assertEquals(1, whole.getAwakecoun());
        // The partial summary stored for yesterday after the first sync is gone once the whole
        // night counts on today.
        assertNull(new SleepDayDao(app).queryByDate(yesterday));
        // the detail of the morning runs from bedtime to waking, a bar a minute
        Intent detail = new Intent(app, SleepDetailActivity.class).putExtra("date", today);
        List bars = ((SleepDetailBarGraph) Robolectric.buildActivity(SleepDetailActivity.class, detail).setup().get()
                .findViewById(R.id.bargraph)).getBars();
        // One bar per minute from 23:10 through 06:40 inclusive: 50 + 400 + 1 = 451.
        assertEquals(451, bars.size());
        assertEquals("23:10", ((BarItem) bars.get(0)).getLabel());
        assertEquals("06:40", ((BarItem) bars.get(450)).getLabel());
        // tonight's night begins at 22:50 and is synced at 23:30: the morning keeps the night that ended on it
        addNight(band, 0, new int[][] {{1370, -2}}, 1370, 1410);
        Robolectric.buildActivity(FrashActivity.class).setup();
        idle(1);
        SleepData still = new SleepDayDao(app).queryByDate(today);
        assertEquals("400", still.getEndtime());
        assertEquals(450, still.getTotaltime());
        assertEquals(20 + 120 + 45, still.getLightlen());
        assertEquals(15, still.getAwakelen());
    }

    @Test
    public void syncConnectsFirstAndVersionQueryAnswersOta() {
        // No idle here, so the service is still unconnected when the sync asks for the band and
        // must scan and connect first.
        createService();
        Intent intent = new Intent(app, FrashActivity.class).putExtra("exercise", "ota");
        Activity frash = Robolectric.buildActivity(FrashActivity.class, intent).setup().get();
        idle(7);

        assertTrue(broadcasts().contains("walknot.scan.success"));
        assertTrue(broadcasts().contains("walknot.connection.success"));
        // Result 11 answers the "ota" exercise once the version query has stored "V1" as fn.
        assertEquals(11, shadowOf(frash).getResultCode());
        assertEquals("V1", prefs.getString("fn", null));
    }

    @Test
    public void bandReconnectsAfterAnAbsenceLongerThanAScan() {
        UartService service = startService();
        // Out of reach the band stops advertising, so scans after the drop find nothing.
        band.inReach = false;
        shadowOf(band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        // Thirty seconds with the band away: the service must give up the link rather than report
        // it up.
        idle(30);
        assertEquals(0, service.connectionState);

        band.inReach = true;
        band.received.clear();
        // Back in reach, the next retry must find the band within thirty seconds and redo the
        // version exchange.
        idle(30);
        assertEquals(2, service.connectionState);
        assertTrue(band.received.contains("$RV"));

        // a drop mended at once by a tap on the band icon: the retry due 10 s after the drop doesn't scan
        shadowOf(band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        // A tap on the band icon reconnects at once, before the retry scheduled for the drop comes
        // due.
        app.sendBroadcast(new Intent("quasafen.user.connection"));
        idle(1);
        // Checks every second for 70 seconds that the pending retry neither drops the link nor
        // starts a scan.
        for (int second = 0; second < 70; second++) {
            assertEquals(2, service.connectionState);
            assertFalse("scan at " + second + " s", service.bleManager.scanning);
            idle(1);
        }
        shadowOf(band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        // A later drop still reconnects within twelve seconds.
        idle(12);
        assertEquals(2, service.connectionState);
    }

    @Test
    public void anAdvertisementDeliveredAfterTheMatchIsPassedOver() {
        UartService service = createService();
        // idle(0) runs only what is due now, so the service's first scan callback is registered
        // and can be taken here.
        idle(0);
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()
                .iterator().next();
        idle(7);
        // the radio hands over a result it had already received when the scan was stopped
        scan.onLeScan(band.device, -60, new byte[31]);
        idle(1);
        assertEquals(2, service.connectionState);
    }

    @Test
    public void syncWithTheBandOutOfReachSaysNoScan() {
        // No band advertises at this address, so every scan ends empty.
        prefs.edit().putString("bindingaddress", "C0:00:00:00:00:01").commit();
        createService();
        Activity frash = Robolectric.buildActivity(FrashActivity.class).setup().get();
        idle(11);

        TextView info = (TextView) frash.findViewById(R.id.tv_info);
        assertEquals(app.getString(R.string.msg_noscan), info.getText().toString());
        // The band never got a link, so none of the app's commands reached it.
        assertTrue(band.received.isEmpty());
    }

    @Test
    public void ringingCallAndSmsReachTheBandOnlyWhenSwitchedOn() {
        startService();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        Intent ringing = new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "10086");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {smsPdu()});

        app.sendBroadcast(ringing);
        app.sendBroadcast(sms);
        idle(1);
        // With call and message switched off, neither notice may be sent.
        assertFalse(band.notices.contains("$P10086"));
        assertFalse(band.notices.contains("$SD1"));

        prefs.edit().putBoolean("call", true).putBoolean("message", true).commit();
        app.sendBroadcast(ringing);
        app.sendBroadcast(sms);
        idle(1);
        // The ringing number arrives as $P plus the number, the message as $SD1.
        assertTrue(band.notices.contains("$P10086"));
        assertTrue(band.notices.contains("$SD1"));
    }

    /** A GSM SMS-DELIVER from +31612345678 holding "a". */
    private static byte[] smsPdu() {
        return new byte[] {0x00, 0x04, 0x0B, (byte) 0x91, 0x13, 0x16, 0x32, 0x54, 0x76, (byte) 0xF8, 0x00, 0x00,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00, 0x01, 0x61};
    }

    @Test
    public void settingsBroadcastsArriveAsTheirCommands() {
        startService();
        // The alarm extra is split at the commas; each A command is kept under its two-character
        // key, as with A1 and 0700E.
        app.sendBroadcast(new Intent("quasafen.alarm").putExtra("clocktime", "A10700E,A20730D,A31200E"));
        app.sendBroadcast(new Intent("quasafen.longsit.time").putExtra("sitlen", "60"));
        app.sendBroadcast(new Intent("quasafen.sleep.time").putExtra("stimelen", "20"));
        prefs.edit().putBoolean("mobile_anti_lost", true).commit();
        // The service reads the anti-lost switch from the preferences, so it is committed before
        // the broadcast.
        app.sendBroadcast(new Intent("quasafen.mobile_anti_lost"));
        idle(1);

        assertEquals("0700E", band.settings.get("A1"));
        assertEquals("0730D", band.settings.get("A2"));
        assertEquals("1200E", band.settings.get("A3"));
        assertEquals("60", band.settings.get("J"));
        assertEquals("20", band.settings.get("S"));
        assertEquals("1", band.settings.get("L"));
    }

    @Test
    public void bandKeysBecomeCameraAndMusicBroadcasts() {
        startService();
        band.pressCameraKey();
        idle(1);
        // The band sends camera keys only after $CSS, so before photo.start no photo broadcast
        // appears.
        assertFalse(broadcasts().contains("quasafen.photo.pass"));

        app.sendBroadcast(new Intent("quasafen.photo.start"));
        idle(1);
        band.pressCameraKey();
        // Key N is the band's next-track key, turned into quasafen.music.next.
        band.pressMusicKey('N');
        idle(1);
        assertTrue(broadcasts().contains("quasafen.photo.pass"));
        assertTrue(broadcasts().contains("quasafen.music.next"));
    }

    @Test
    public void weatherCityEndsAsTheWeatherCommand() throws Exception {
        FakeForecastServer server = new FakeForecastServer();
        try {
            startService();
            // The middle field of city is the location code the fake server looks up; its forecast
            // has low -3 and high 5.
            prefs.edit().putString("weather_server", server.address()).putString("city", "1,2151330,1").commit();
            app.sendBroadcast(new Intent("quasafen.weather"));
            // The forecast comes over real HTTP off the main looper, so the loop alternates
            // running posted tasks and sleeping 50 ms, for up to five seconds.
            for (int i = 0; i < 100 && band.settings.get("W") == null; i++) {
                idle(0);
                Thread.sleep(50);
            }
            assertEquals("-3,5,0", band.settings.get("W"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unbindDropsTheLinkForGood() {
        UartService service = startService();
        // The binding is removed before the unbind, so no retry has an address to scan for.
        prefs.edit().remove("bindingaddress").commit();
        app.sendBroadcast(new Intent("quasafen.unbind"));
        idle(30);

        assertEquals(0, service.connectionState);
        assertFalse(prefs.getBoolean("connection_state", true));
        // One GATT for the device means no reconnection was tried after the unbind.
        assertEquals(1, shadowOf(band.device).getBluetoothGatts().size());
    }
}
