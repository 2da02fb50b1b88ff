/*
 * Tests for the main screen: a ViewPager of exercise, sleep and summary pages tied to radio tabs,
 * a slide menu, date arrows, a bind icon and a music switch. setUp resets the database handle and
 * the static music player, and points "update_url" at a local UpdateHost that serves an empty
 * temporary folder; tearDown stops the host and destroys any band service. Tests write rows
 * through the DAOs before launch() and read view texts back, or call bandInReach to bind a real
 * UartService to a FakeBand. Clicks, swipes and band key presses each idle the main looper so
 * posted work runs before assertions.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;
import com.quasafen.dongha.stubs.UpdateHost;
import com.quasafen.dongha.util.AvatarLoader;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarGraph;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SleepBarGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    /**
     * One address serves both the fake band and the binding address that tests store in
     * preferences.
     */
    private static final String ADDRESS = "C0:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", 0);
    private final String today = DateUtils.formatDate(new Date());
    private final String yesterday = DateUtils.formatDate(DateUtils.addDays(new Date(), -1));
    private MainFragmentActivity activity;
    private FakeBand band;
    private ServiceController<UartService> service;

    @Rule
    public TemporaryFolder updates = new TemporaryFolder();
    private UpdateHost updateHost;

    @Before
    public void setUp() throws IOException {
        DbHelper.database = null;
        // Clears the static player, so a player from an earlier test is not picked up again.
        MainFragmentActivity.musicPlayer = null;
        // the update host, with no update file: the main screen's update check finds nothing newer
        updateHost = new UpdateHost(updates.getRoot());
        updateHost.start(0);
        // Written before any launch, so the main screen's update check goes to the local host.
        prefs.edit().putString("update_url", updateHost.url("app_update.xml")).commit();
    }

    @After
    public void tearDown() {
        updateHost.stop();
        // Only tests that called bandInReach have a service to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /** Bluetooth LE on, the band in reach, and the band service there for the app to bind. */
    private void bandInReach() {
        band = Phone.bandInReach(ADDRESS);
        service = Robolectric.buildService(UartService.class).create();
        // Robolectric hands this service's binder to any bindService call for the UartService
        // component, so the activity connects to the instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                service.get().onBind(null));
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // idle(0) runs the tasks already due without advancing the clock; larger values move
        // simulated time forward.
        idle(0);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private int imageOf(int id) {
        // Returns the drawable resource id the image was created from, for comparing against
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger drags across the pages, from one x to another. */
    private void swipe(float fromX, float toX) {
        View pager = activity.findViewById(R.id.mViewPager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // Events go through the activity, so y is in window coordinates: the pager's top in the
        // window plus half its height.
        float y = at[1] + pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves 10 ms apart each cover a tenth of the distance; a 480-pixel-wide pager swiped
        // from 432 to 48 moves 38.4 pixels per step, and the release at 110 ms is followed by a
        // second of idling while the page settles.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
        idle(1);
    }

    @Test
    public void pagesShowTheStoredDaysStepsAndSleep() {
        // The stored day shows as 4321 steps, 3.2 distance and 210.5 calories, and its first
        // argument, 95 minutes, shows as 01:35:00.
        new DayDao(app).insertDayData(95, 210.5f, 4321, 0, "", 3.2f, "", today);
        // Minutes 485 (08:05) and 570 (09:30) land in hour bars 8 and 9.
        new StepsDao(app).insertSteps(8 * 60 + 5, 0, today, 4000, "");
        new StepsDao(app).insertSteps(9 * 60 + 30, 0, today, 321, "");
        // 450 minutes shows as 07h 30min, 135 and 315 as 2 h 15 min deep and 5 h 15 min light, and
        // start minute 1380 and end minute 390 as 23:00 and 06:30.
        new SleepDayDao(app).insertSleepDay(450, 135, 315, "", 0, 0, 0, 450, "1380", "390", today);
        new SleepDao(app).insertSleep(1380, today, 0, -1, "");
        new SleepDao(app).insertSleep(1381, today, 0, -2, "");
        launch();

        assertEquals("4321", text(R.id.main_tv_crile));
        assertEquals("43%", text(R.id.main_tv_percent));
        assertEquals("3.2", text(R.id.main_distance_number));
        assertEquals("210.5", text(R.id.main_fire_number));
        assertEquals("01:35:00", text(R.id.main_time_content));
        assertEquals(View.GONE, activity.findViewById(R.id.exercise_no_values).getVisibility());
        ArrayList hours = ((BarGraph) activity.findViewById(R.id.bargraph)).getBars();
        assertEquals(4000f, ((BarItem) hours.get(8)).getValue(), 0);
        assertEquals(321f, ((BarItem) hours.get(9)).getValue(), 0);

        assertEquals("07h 30min", text(R.id.tv_totaltimelen));
        assertEquals("23:00", text(R.id.tv_sleep_starttime));
        assertEquals("06:30", text(R.id.tv_sleep_endtime));
        assertEquals("2", text(R.id.tv_deepsleep_hour));
        assertEquals("15", text(R.id.tv_deepsleep_minute));
        assertEquals("5", text(R.id.tv_sleep_light_hour));
        assertEquals("15", text(R.id.tv_sleep_light_minute));
        View sleepPage = activity.findViewById(R.id.re_sleep);
        // The sleep graph is looked up under re_sleep, because the exercise page's graph also uses
        // the bargraph id.
        assertEquals(2, ((SleepBarGraph) sleepPage.findViewById(R.id.bargraph)).getBars().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuHeaderShowsTheSavedAvatar() {
        // A 206-pixel-wide bitmap saved as avatar.jpg in the files directory should appear in the
        // menu header at that width.
        AvatarLoader.save(Bitmap.createBitmap(206, 206, Bitmap.Config.ARGB_8888),
                new File(app.getFilesDir(), "avatar.jpg").getPath());
        launch();
        ImageView avatar = (ImageView) activity.findViewById(R.id.user_image_set_menu_main);
        assertEquals(206, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void swipingAndTabsAgree() {
        new DayDao(app).insertDayData(10, 1f, 4321, 0, "", 1f, "", today);
        new StepsDao(app).insertSteps(8 * 60 + 5, 0, today, 4000, "");
        launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radio_group_menu_main);

        // A right-to-left swipe from 90 % to 10 % of the width moves to page 1, checks the sleep
        // tab and must leave the menu closed.
        swipe(pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.radio_button_sleep, tabs.getCheckedRadioButtonId());
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());

        click(R.id.radio_button_exercise);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.radio_button_exercise, tabs.getCheckedRadioButtonId());

        // the summary page, reached by swiping on past sleep, shows the day too and closes the menu
        click(R.id.radio_button_sleep);
        swipe(pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(2, pager.getCurrentItem());
        // The summary fragment is found by the tag FragmentPagerAdapter gives to the fragment at
        // position 2.
        View summary = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":2").getView();
        assertEquals("4321", ((TextView) summary.findViewById(R.id.main_tv_crile)).getText().toString());
        assertEquals(4000f, ((BarItem) ((BarGraph) summary.findViewById(R.id.bargraph)).getBars().get(8)).getValue(), 0);
        // The menu is opened, then a tap on the summary page's layout must close it again.
        click(R.id.menu_main_icon);
        summary.findViewById(R.id.relativeLayout).performClick();
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());
    }

    @Test
    public void trendPageReloadsWhenTheSyncScreenReturns() {
        launch();
        assertEquals("0", text(R.id.main_tv_crile));
        // The update button starts FrashActivity for a result; the intent it started is used to
        // build the sync screen.
        click(R.id.main_btn_update);
        Intent sync = shadowOf(activity).getNextStartedActivityForResult().intent;
        FrashActivity syncScreen = Robolectric.buildActivity(FrashActivity.class, sync).setup().get();
        // The row is written after the main screen has loaded, so the 4321 checked at the end can
        // only come from a reload.
        new DayDao(app).insertDayData(10, 1f, 4321, 0, "", 1f, "", today);
        app.sendBroadcast(new Intent("walknot.data.update.synchronization.complete"));
        idle(0);
        assertTrue(syncScreen.isFinishing());

        // The sync screen's result code and intent are delivered back to the main screen, which
        // should then reload the trend page.
        shadowOf(activity).receiveResult(sync, shadowOf(syncScreen).getResultCode(), shadowOf(syncScreen).getResultIntent());
        idle(0);
        assertEquals("4321", text(R.id.main_tv_crile));
    }

    @Test
    public void pagesComeBackWhenTheScreenIsRecreated() {
        new DayDao(app).insertDayData(10, 1f, 4321, 0, "", 1f, "", today);
        new SleepDayDao(app).insertSleepDay(450, 135, 315, "", 0, 0, 0, 450, "1380", "390", today);
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // recreate destroys and rebuilds the activity, and main.get() then returns the new
        // instance with its restored pages.
        main.recreate();
        activity = main.get();
        idle(0);
        assertEquals("4321", text(R.id.main_tv_crile));
        assertEquals("07h 30min", text(R.id.tv_totaltimelen));

        // the restored pages close the new screen's menu on a tap
        click(R.id.menu_main_icon);
        // With the menu open, taps on a restored page's update button and on its sleep area must
        // each close it.
        click(R.id.main_btn_update);
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());
        click(R.id.menu_main_icon);
        click(R.id.re_sleep);
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());
    }

    @Test
    public void dateArrowsMoveADayAndStopAtToday() {
        new DayDao(app).insertDayData(10, 1f, 4321, 0, "", 1f, "", today);
        new DayDao(app).insertDayData(10, 1f, 1234, 0, "", 1f, "", yesterday);
        launch();
        assertEquals("4321", text(R.id.main_tv_crile));

        // Each arrow moves one day and reloads; idle(5) gives the reload five seconds of simulated
        // time. At today the right arrow only shows the latestdate toast and keeps today's data.
        click(R.id.main_date_left);
        idle(5);
        assertEquals(yesterday, text(R.id.title_name_menu_main));
        assertEquals("1234", text(R.id.main_tv_crile));

        click(R.id.main_date_right);
        idle(5);
        assertEquals(activity.getString(R.string.menu_main_date), text(R.id.title_name_menu_main));
        assertEquals("4321", text(R.id.main_tv_crile));

        click(R.id.main_date_right);
        idle(5);
        assertEquals(activity.getString(R.string.latestdate), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.menu_main_date), text(R.id.title_name_menu_main));
        assertEquals("4321", text(R.id.main_tv_crile));
    }

    @Test
    public void menuOpensAndItsEntryOpensTheScreen() {
        launch();
        click(R.id.menu_main_icon);
        assertTrue(MainFragmentActivity.slideMenu.isMenuShowing());
        // Tapping ly_main with the menu open closes it, and the back key then opens it again.
        click(R.id.ly_main);
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(MainFragmentActivity.slideMenu.isMenuShowing());
        // The reminder entry starts RemindSetActivity and closes the menu.
        click(R.id.remind_set_menu);
        assertEquals(RemindSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MainFragmentActivity.slideMenu.isMenuShowing());
    }

    @Test
    public void bindIconFollowsTheBandsConnection() {
        bandInReach();
        launch();
        idle(7);
        // No binding address is stored yet, so after launch and seven seconds the icon is still
        // bind_icon.
        assertEquals(R.drawable.bind_icon, imageOf(R.id.bind_menu));

        // a band has been chosen: the bind icon asks the band service to connect to it
        prefs.edit().putString("bindingaddress", ADDRESS).commit();
        click(R.id.bind_menu);
        idle(7);
        assertEquals(R.drawable.bind_icon_on, imageOf(R.id.bind_menu));

        // A simulated GATT change to disconnected (status 0) must turn the icon back to bind_icon.
        shadowOf(band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertEquals(R.drawable.bind_icon, imageOf(R.id.bind_menu));
    }

    @Test
    public void leavingTheMainScreenUnbindsTheBandService() {
        bandInReach();
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        idle(0);
        // One service connection is bound while the screen is up, and none once it is paused,
        // stopped and destroyed.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        main.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void musicKeysDriveThePlayerOnlyWhenTheSwitchIsOn() {
        ContentValues song = new ContentValues();
        // A song row in the media store gives the player something to load, and the info provider
        // gives any source 180000 ms (3 minutes), so preparing succeeds.
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected; the first one, created during launch, is the
        // player under test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        prefs.edit().putString("bindingaddress", ADDRESS).commit();
        bandInReach();
        launch();
        idle(7);
        MediaPlayer player = players.get(0);

        // With the music switch still off, the band's play key must not start playback.
        band.pressMusicKey('P');
        idle(1);
        assertFalse(player.isPlaying());

        // The switch stores 1 under "play_music" and shows the turn_on image; after that, 'P'
        // starts playback and 'S' stops it.
        click(R.id.ly_play_music);
        assertEquals(1, prefs.getInt("play_music", 0));
        assertEquals(R.drawable.turn_on, imageOf(R.id.iv_message));
        band.pressMusicKey('P');
        idle(1);
        assertTrue(player.isPlaying());

        band.pressMusicKey('S');
        idle(1);
        assertFalse(player.isPlaying());

        // next, past the last song, starts again at the first
        band.pressMusicKey('N');
        idle(1);
        // With a single song stored, wrapping past the last song lands on that same song, which is
        // playing again.
        assertTrue(player.isPlaying());
    }
}
