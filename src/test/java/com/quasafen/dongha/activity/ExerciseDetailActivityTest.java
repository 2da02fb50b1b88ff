/*
 * Robolectric tests of ExerciseDetailActivity opened with a "date" extra. Rows put in through
 * DayDao and StepsDao are read back as the screen's title, totals and distance unit, and as
 * ExerciseBarGraph bars. freshDatabase clears DbHelper's static database field before each test.
 * draw renders a view into an offscreen bitmap of the same size. The graph tests draw it before
 * reattaching it or reading bar regions.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.ExerciseBarGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // The field is static, so it is set to null here so that each test starts without an open
        // database.
        DbHelper.database = null;
    }

    private ExerciseDetailActivity open(String date) {
        // The activity reads the day to show from the "date" extra.
        Intent intent = new Intent(context, ExerciseDetailActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
    }

    private static String text(ExerciseDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayShowsItsTotalsAndTenMinuteBars() {
        // The asserts below read back 75 as "75%", 300.5 under ly_fire_num, 7543 as the step count
        // and 5.5 as the distance in km.
        new DayDao(context).insertDayData(75, 300.5f, 7543, 0, "", 5.5f, "", "2026-03-05");
        StepsDao steps = new StepsDao(context);
        // Slots 65 and 68 both fall in the bar labelled 6 (65/10 and 68/10), giving 100+50 = 150.
        steps.insertSteps(65, 0, "2026-03-05", 100, "");
        steps.insertSteps(68, 0, "2026-03-05", 50, "");
        // Slot 95 gives the bar labelled 9, and bars 7 and 8 are filled in with 0.
        steps.insertSteps(95, 0, "2026-03-05", 200, "");
        // A row on the previous day, which must not appear on this day's screen.
        steps.insertSteps(30, 0, "2026-03-04", 999, "");

        ExerciseDetailActivity activity = open("2026-03-05");

        assertEquals("2026-03-05", text(activity, R.id.exercise_detail_title_name));
        assertEquals("7543", text(activity, R.id.ly_walk_num));
        assertEquals("75%", text(activity, R.id.ly_tv_percent));
        assertEquals("5.5", text(activity, R.id.ly_distance_num));
        assertEquals("km", text(activity, R.id.ly_distance_unit));
        assertEquals("300.5", text(activity, R.id.ly_fire_num));
        assertEquals("01:15:00", text(activity, R.id.ly_time_num));
        // one bar per 10 minutes from the first recorded slot (01:00) to the last (01:30)
        List bars = ((ExerciseBarGraph) activity.findViewById(R.id.bargraph)).getBars();
        float[] values = {150, 0, 0, 200};
        assertEquals(values.length, bars.size());
        for (int i = 0; i < values.length; i++) {
            // A delta of 0 makes the value comparison exact.
            assertEquals(values[i], ((BarItem) bars.get(i)).getValue(), 0);
            assertEquals(String.valueOf(6 + i), ((BarItem) bars.get(i)).getLabel());
        }
    }

    @Test
    public void todayIsTitledTodayAndTheDistanceFollowsTheUnit() {
        // When the date is today, the title shows the menu_main_date string instead of the date.
        String today = DateUtils.getCurrentDate();
        new DayDao(context).insertDayData(10, 20f, 1000, 0, "", 5.5f, "", today);
        // With routine_set_unit 1 the unit becomes mile, and the stored 5.5 km shows as 3.41.
        context.getSharedPreferences("quasafen", Context.MODE_PRIVATE).edit().putInt("routine_set_unit", 1).commit();

        ExerciseDetailActivity activity = open(today);

        assertEquals(activity.getString(R.string.menu_main_date), text(activity, R.id.exercise_detail_title_name));
        assertEquals("mile", text(activity, R.id.ly_distance_unit));
        assertEquals("3.41", text(activity, R.id.ly_distance_num));
    }

    private static void draw(View view) {
        // createBitmap needs a nonzero width and height, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Draws the view, takes it off its window, puts it back where it was and draws it again. */
    static void drawAttachedAgain(View view) {
        // The first draw is done while the view is attached. Removing it and adding it back at the
        // same index runs its detach and attach callbacks before the second draw. It is
        // package-visible and static, so other tests in the package can call it.
        draw(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        int at = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(view, at);
        draw(view);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy canvas draws a recycled bitmap without a word
    public void theGraphDrawsAgainWhenItIsAttachedAgain() {
        new StepsDao(context).insertSteps(65, 0, "2026-03-05", 100, "");
        // The test passes when neither draw throws.
        drawAttachedAgain(open("2026-03-05").findViewById(R.id.bargraph));
    }

    @Test
    public void withoutBarTextADragOverABarReportsIt() {
        StepsDao steps = new StepsDao(context);
        steps.insertSteps(65, 0, "2026-03-05", 100, "");
        steps.insertSteps(95, 0, "2026-03-05", 200, "");
        ExerciseBarGraph graph = (ExerciseBarGraph) open("2026-03-05").findViewById(R.id.bargraph);
        List<Integer> selected = new ArrayList<>();
        graph.setOnBarClickedListener(selected::add);
        // With bar text turned off, the graph is expected to report bars under a drag.
        graph.setShowBarText(false);
        // Drawn first so the bars have regions to read.
        draw(graph);

        // Bars run 6, 7, 8, 9, so index 2 is the empty slot-8 bar between the two recorded ones.
        float x = ((BarItem) graph.getBars().get(2)).getRegion().getBounds().centerX();
        long now = SystemClock.uptimeMillis();
        // A DOWN then a MOVE at the same point halfway down the graph; "[2]" means exactly one
        // report, for bar 2.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, graph.getHeight() / 2f, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, graph.getHeight() / 2f, 0));
        assertEquals("[2]", selected.toString());
    }
}
