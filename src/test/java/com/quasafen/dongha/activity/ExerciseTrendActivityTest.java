/*
 * Tests for the trend screen's day, week and month bar graphs. storeDays writes one day of steps
 * and one night of sleep for each of the last nine weeks, with values that grow with age, and it
 * keeps per-month totals for the month checks. Helpers draw the graph into a bitmap, send single
 * touch events, page into the past with a drag, and tap a bar inside its region. The tests check
 * bar values and paging, that a second screen takes taps after an earlier one was paged, redrawing
 * after reattachment, and that a drag with no bar listener leaves the page unchanged.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTrendActivityTest {

    // one stored day in each of the last nine weeks: today, 7 days ago, ..., 56 days ago
    private final Map<String, Integer> monthSteps = new HashMap<>();
    /**
     * Holds the stored sleep values summed by year-month, matching monthSteps.
     */
    private final Map<String, Integer> monthSleep = new HashMap<>();

    @Before
    public void storeDays() {
        // Resets the static database handle, so the rows written below go into a fresh database.
        DbHelper.database = null;
        DayDao days = new DayDao(RuntimeEnvironment.getApplication());
        SleepDayDao nights = new SleepDayDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i <= 8; i++) {
            Date date = DateUtils.addDays(new Date(), -7 * i);
            // Steps are 1000·(i+1): 1000 today, 2000 seven days ago, and so on up to 9000
            // fifty-six days ago.
            days.insertDayData(30, 100f, 1000 * (i + 1), 0, "", 1f, "", DateUtils.formatDate(date));
            // The eighth argument, 60·(i+1), is the value the sleep bars are expected to show: 60
            // today and 120 a week ago.
            nights.insertSleepDay(480, 100, 300, "", 0, 20, 1, 60 * (i + 1), "0", "480", DateUtils.formatDate(date));
            // merge adds rather than replaces, because two or more of the stored days can fall in
            // the same month.
            monthSteps.merge(DateUtils.formatYearMonth(date), 1000 * (i + 1), Integer::sum);
            monthSleep.merge(DateUtils.formatYearMonth(date), 60 * (i + 1), Integer::sum);
        }
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the graph to the right, past its oldest bar, the way a user pages into the past. */
    private static void dragIntoThePast(ExerciseTrendActivity activity) {
        View graph = activity.barGraph;
        float y = graph.getHeight() / 2f;
        // Drawing before, between and after the moves lets the graph lay out its bars first and
        // then update after the near-full-width move, before a further one-pixel move and the
        // release.
        draw(graph);
        touch(graph, MotionEvent.ACTION_DOWN, 5, y);
        touch(graph, MotionEvent.ACTION_MOVE, graph.getWidth() - 5, y);
        draw(graph);
        touch(graph, MotionEvent.ACTION_MOVE, graph.getWidth() - 4, y);
        touch(graph, MotionEvent.ACTION_UP, graph.getWidth() - 4, y);
        draw(graph);
    }

    private static void tapBar(ExerciseTrendActivity activity, BarItem bar) {
        Rect r = bar.getRegion().getBounds();
        // Rect bottoms are exclusive, so bottom - 1 is the lowest row still inside the bar, taken
        // at its horizontal centre.
        touch(activity.barGraph, MotionEvent.ACTION_DOWN, r.centerX(), r.bottom - 1);
        touch(activity.barGraph, MotionEvent.ACTION_UP, r.centerX(), r.bottom - 1);
    }

    private static float value(java.util.List bars, int i) {
        return ((BarItem) bars.get(i)).getValue();
    }

    @Test
    public void daysWeeksAndMonthsShowStoredSumsAndPageIntoThePast() {
        ExerciseTrendActivity activity = Robolectric.buildActivity(ExerciseTrendActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // day: today's bar first, then one bar per day going back
        assertEquals(7, activity.dayWalkBars.size());
        assertEquals(1000f, value(activity.dayWalkBars, 0), 0);
        assertEquals(60f, value(activity.daySleepBars, 0), 0);
        assertEquals(0f, value(activity.dayWalkBars, 1), 0);
        assertEquals(String.valueOf(DateUtils.getDayOfMonth(new Date())), ((BarItem) activity.dayWalkBars.get(0)).getLabel());
        dragIntoThePast(activity);
        // One drag adds a second page of seven bars, and bar 7 is seven days ago, holding 2000
        // steps and 120 sleep.
        assertEquals(14, activity.dayWalkBars.size());
        assertEquals(2000f, value(activity.dayWalkBars, 7), 0);
        assertEquals(120f, value(activity.daySleepBars, 7), 0);

        // week: one bar per week; the second page must still find the older weeks' keys
        activity.findViewById(R.id.exercise_trend_week).performClick();
        assertEquals(7, activity.weekWalkBars.size());
        dragIntoThePast(activity);
        assertEquals(14, activity.weekWalkBars.size());
        // Stored days are seven days apart, so each of weeks 0 to 8 should hold exactly one of
        // them, 1000·(i+1) steps, while weeks 9 to 13 are older than every stored day and read 0.
        for (int i = 0; i < 14; i++) {
            assertEquals("week " + i, i <= 8 ? 1000f * (i + 1) : 0f, value(activity.weekWalkBars, i), 0);
            assertEquals("week " + i, i <= 8 ? 60f * (i + 1) : 0f, value(activity.weekSleepBars, i), 0);
        }

        // month: the days of each month summed
        activity.findViewById(R.id.exercise_trend_month).performClick();
        // Each of the three newest month bars should equal the stored total for that year-month,
        // or 0 if no stored day fell in it.
        for (int i = 0; i < 3; i++) {
            String ym = DateUtils.formatYearMonth(DateUtils.addMonths(new Date(), -i));
            assertEquals(ym, monthSteps.getOrDefault(ym, 0), value(activity.monthWalkBars, i), 0);
            assertEquals(ym, monthSleep.getOrDefault(ym, 0), value(activity.monthSleepBars, i), 0);
        }
    }

    @Test
    public void aNewTrendScreenTakesTapsAfterTheLastOneWasPaged() {
        ExerciseTrendActivity first = Robolectric.buildActivity(ExerciseTrendActivity.class).setup().get();
        dragIntoThePast(first);
        BarItem older = (BarItem) first.dayWalkBars.get(7);
        // Bar 7 only exists after the first screen has paged; the tap is expected to select it
        // before that screen finishes.
        tapBar(first, older);
        assertEquals(true, older.getSelected());
        first.finish();

        ExerciseTrendActivity second = Robolectric.buildActivity(ExerciseTrendActivity.class).setup().get();
        // The second screen is drawn before the tap, so today's bar has its region when the tap
        // arrives.
        draw(second.barGraph);
        BarItem today = (BarItem) second.dayWalkBars.get(0);
        tapBar(second, today);
        assertEquals(true, today.getSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy canvas draws a recycled bitmap without a word
    public void theGraphDrawsAgainWhenItIsAttachedAgain() {
        ExerciseDetailActivityTest.drawAttachedAgain(
                Robolectric.buildActivity(ExerciseTrendActivity.class).setup().get().barGraph);
    }

    @Test
    public void draggingPastTheOldestBarWithNoListenerKeepsThePage() {
        ExerciseTrendActivity activity = Robolectric.buildActivity(ExerciseTrendActivity.class).setup().get();
        // With the bar listener cleared, the same drag that otherwise grows the day list to 14
        // leaves it at 7.
        activity.barGraph.setOnBarClickedListener(null);
        dragIntoThePast(activity);
        assertEquals(7, activity.dayWalkBars.size());
    }
}
