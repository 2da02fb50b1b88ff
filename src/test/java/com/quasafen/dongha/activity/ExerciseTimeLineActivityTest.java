/*
 * Tests for the exercise time line graph, whose BarItem list runs from the newest minute back into
 * the past, each bar being 10 minutes long when large and 1 minute long otherwise. placeBars turns
 * that list into start minutes counted from today's midnight, and assertBarAt finds a bar by its
 * start and length. openWithYesterday drags the graph far into the past so yesterday's 1440
 * minutes load behind today's. The tests cover a night synced from a FakeBand through UartService
 * and FrashActivity, steps and sleep rows inserted through the DAOs, and a drag made with bar text
 * turned off.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.services.UartServiceTest;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.ExerciseTimeLineGraph;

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

@RunWith(RobolectricTestRunner.class)
public class ExerciseTimeLineActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Clears the static DbHelper.database field before each test, so no test begins with the
        // handle an earlier test left behind.
        DbHelper.database = null;
    }

    /** Each bar as {first minute, minutes, value}, minutes counted from today's midnight. */
    private static List<float[]> placeBars(List bars, int todayMinutes) {
        List<float[]> placed = new ArrayList<>();
        // Placement walks back from the end of today: each bar's length is subtracted first, so
        // the value of end is that bar's start. With todayMinutes 610, a large bar then a small
        // one start at 600 and 599, and minutes before midnight come out negative, down to -1440.
        int end = todayMinutes;
        for (Object o : bars) {
            BarItem bar = (BarItem) o;
            int length = bar.isLarge() ? 10 : 1;
            end -= length;
            placed.add(new float[]{end, length, bar.getValue()});
        }
        return placed;
    }

    private static void assertBarAt(List<float[]> placed, int minute, int length, float value) {
        for (float[] bar : placed) {
            // Start and length must both match, so a 1-minute bar at minute -11 is never mistaken
            // for a 10-minute bar that starts there.
            if (bar[0] == minute && bar[1] == length) {
                assertEquals("bar at minute " + minute, value, bar[2], 0);
                return;
            }
        }
        throw new AssertionError("no bar starts at minute " + minute);
    }

    /** Opens the time line and drags it to the right, into the past, which loads yesterday behind today. */
    private ExerciseTimeLineActivity openWithYesterday(boolean barText) {
        ExerciseTimeLineActivity activity = Robolectric.buildActivity(ExerciseTimeLineActivity.class).setup().get();
        ExerciseTimeLineGraph graph = activity.timeLineGraph;
        graph.setShowBarText(barText);
        // The graph is drawn once before it is touched, so its size-dependent state exists when
        // the drag arrives.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        // Touches land 31 dp above the graph's bottom edge, converted to pixels; at density 2 that
        // is 62 pixels up.
        float y = graph.getHeight() - 31 * context.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        // Moving to three times the view's width drags well past the oldest bar, which is what
        // makes the graph load the previous day.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 3 * graph.getWidth(), y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 3 * graph.getWidth(), y, 0));
        return activity;
    }

    @Test
    public void aSyncedNightAcrossMidnightHasASleepBarOnEachMinute() {
        String address = "C0:11:22:33:44:55";
        // The band's address is stored as the binding address before the service is created, and
        // the main looper then runs 7 seconds of simulated time before the night is written to the
        // band.
        context.getSharedPreferences("quasafen", 0).edit().putString("bindingaddress", address).commit();
        FakeBand band = Phone.bandInReach(address);
        ServiceController<UartService> service = Robolectric.buildService(UartService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // light 23:10, deep 23:30, light 01:00, awake 03:00, light 03:15, deep 04:00, up 06:40
        int[][] night = {{-50, -2}, {-30, -1}, {60, -2}, {180, -3}, {195, -2}, {240, -1}, {400, -3}};
        // Night entries are minutes from midnight paired with a state, so -50 is 23:10 the evening
        // before.
        UartServiceTest.addNight(band, 0, night, -50, 400);
        // Opening FrashActivity and idling one second lets the sync take place; the service is
        // then destroyed.
        Robolectric.buildActivity(FrashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.destroy();

        // no steps: every bar is a minute's sleep bar, yesterday's 1440 behind today's
        List bars = openWithYesterday(true).timeLineGraph.getBars();
        // With no steps every bar is one minute long, so today's minutes are the bar count less
        // yesterday's 1440.
        List<float[]> placed = placeBars(bars, bars.size() - 1440);
        // Heights are indexed by the negated state: deep (-1) gives 1000, light (-2) gives 900 and
        // awake (-3) gives 700; index 0 is never used.
        float[] heights = {0, 1000, 900, 700};
        for (int i = 0; i + 1 < night.length; i++) {
            // Each minute from one state change up to the next should carry the earlier state's
            // height, and the final entry only closes the range before it. The loop stops at
            // today's current minute, so a run before 06:40 checks only the minutes already on the
            // graph.
            for (int minute = night[i][0]; minute < night[i + 1][0] && minute < bars.size() - 1440; minute++) {
                assertBarAt(placed, minute, 1, heights[-night[i][1]]);
            }
        }
    }

    @Test
    public void stepsAndSleepSitAtTheirMinutesAcrossMidnight() {
        String today = DateUtils.getCurrentDate();
        String yesterday = DateUtils.formatDate(DateUtils.addDays(new Date(), -1));
        StepsDao steps = new StepsDao(context);
        // Steps at minutes 0 and 5 today share the first 10-minute bar (100 + 20 = 120), minute
        // 1435 yesterday falls in the bar starting at -10, and minute 0 yesterday falls in the bar
        // starting at -1440.
        steps.insertSteps(0, 0, today, 100, "");
        steps.insertSteps(5, 0, today, 20, "");
        steps.insertSteps(1435, 0, yesterday, 200, "");
        steps.insertSteps(0, 0, yesterday, 50, "");
        SleepDao sleep = new SleepDao(context);
        // Sleep minutes 1429 and 1420 yesterday map to -11 (deep, 1000) and -20 (awake, 700),
        // while minute -19 between them shows 0.
        sleep.insertSleep(1429, yesterday, 0, -1, "");
        sleep.insertSleep(1420, yesterday, 0, -3, "");
        // The minute is read before and after the screen opens, because the clock may cross into a
        // new 10-minute slot in between.
        int minuteBefore = DateUtils.getMinutesOfDay();

        ExerciseTimeLineActivity activity = openWithYesterday(true);
        int minuteAfter = DateUtils.getMinutesOfDay();
        ExerciseTimeLineGraph graph = activity.timeLineGraph;

        String todayLabel = activity.getString(R.string.exercise_time_line_today);
        String yesterdayLabel = activity.getString(R.string.exercise_time_line_yesterday);
        List bars = graph.getBars();
        int todayMinutes = 0;
        int yesterdayMinutes = 0;
        for (Object o : bars) {
            BarItem bar = (BarItem) o;
            int length = bar.isLarge() ? 10 : 1;
            // Every bar must be labelled with either the today or the yesterday string; each bar's
            // length is added to its own day's total.
            if (bar.getDate().equals(todayLabel)) {
                todayMinutes += length;
            } else {
                assertEquals(yesterdayLabel, bar.getDate());
                yesterdayMinutes += length;
            }
        }
        // today runs from midnight to the end of the current 10-minute slot, yesterday is whole
        assertTrue(todayMinutes == (minuteBefore / 10 + 1) * 10 || todayMinutes == (minuteAfter / 10 + 1) * 10);
        assertEquals(1440, yesterdayMinutes);

        List<float[]> placed = placeBars(bars, todayMinutes);
        assertBarAt(placed, 0, 10, 120);
        assertBarAt(placed, -10, 10, 200);
        assertBarAt(placed, -11, 1, 1000);
        assertBarAt(placed, -20, 1, 700);
        assertBarAt(placed, -19, 1, 0);
        assertBarAt(placed, -1440, 10, 50);
    }

    @Test
    public void withoutBarTextADragStillLoadsYesterday() {
        // With bar text off, the oldest bar, last in the list, must still carry yesterday's label
        // after the drag.
        ExerciseTimeLineActivity activity = openWithYesterday(false);
        List bars = activity.timeLineGraph.getBars();
        assertEquals(activity.getString(R.string.exercise_time_line_yesterday), ((BarItem) bars.get(bars.size() - 1)).getDate());
    }
}
