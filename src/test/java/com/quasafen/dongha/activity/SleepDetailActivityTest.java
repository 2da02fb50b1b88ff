/*
 * Opens the sleep detail screen for one date after seeding sleep rows and a per-day summary
 * through the DAOs. It checks the totals printed, the bar graph built from the rows, touch
 * selection on the graph and the bind button. Each test clears the static database handle first
 * and reads screen text through the text helper.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.SleepDetailBarGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepDetailActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Cleared so rows seeded in one test do not show up in another.
        DbHelper.database = null;
    }

    private SleepDetailActivity open(String date) {
        // The screen loads the night named by the date extra.
        Intent intent = new Intent(context, SleepDetailActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(SleepDetailActivity.class, intent).setup().get();
    }

    private static String text(SleepDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNightShowsItsStatesAndTotals() {
        SleepDao sleep = new SleepDao(context);
        sleep.insertSleep(1380, "2026-03-05", 0, -1, "");
        sleep.insertSleep(1381, "2026-03-05", 0, -3, "");
        sleep.insertSleep(1382, "2026-03-05", 0, -2, "");
        // Minutes are split into hours and minutes on screen: 425 shows as 7 h 5, 380 as 6 h 20,
        // 130 as 2 h 10, 250 as 4 h 10 and 45 as 0 h 45; 3 is the wake-up count.
        new SleepDayDao(context).insertSleepDay(425, 130, 250, "", 10, 45, 3, 380, "1380", "365", "2026-03-05");

        SleepDetailActivity activity = open("2026-03-05");

        String[][] shown = {{"7", "5"}, {"6", "20"}, {"2", "10"}, {"4", "10"}, {"0", "45"}};
        int[][] ids = {{R.id.tv_sleep_totaltimelen_hour, R.id.tv_sleep_totaltimelen_minute},
                {R.id.real_sleep_time_num, R.id.real_sleep_time_num2}, {R.id.dep_sleep_time_num, R.id.dep_sleep_time_num2},
                {R.id.slight_sleep_time_num, R.id.slight_sleep_time_num2}, {R.id.sober_sleep_time_num, R.id.sober_sleep_time_num2}};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i][0], text(activity, ids[i][0]));
            assertEquals(shown[i][1], text(activity, ids[i][1]));
        }
        assertEquals("3", text(activity, R.id.wake_up_num));
        // One bar per sleep row, in insert order: the row values -1, -3 and -2 draw in the three
        // colors listed, and minute 1380 of the day is labelled 23:00, 1381 is labelled 23:01 and
        // so on.
        List bars = ((SleepDetailBarGraph) activity.findViewById(R.id.bargraph)).getBars();
        String[] colors = {"#128bf1", "#fde575", "#79e4ff"};
        assertEquals(3, bars.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(Color.parseColor(colors[i]), ((BarItem) bars.get(i)).getColor());
            assertEquals("23:0" + i, ((BarItem) bars.get(i)).getLabel());
        }
    }

    @Test
    public void withoutBarTextADragOverABarReportsIt() {
        SleepDao sleep = new SleepDao(context);
        for (int i = 0; i < 3; i++) {
            sleep.insertSleep(1380 + i, "2026-03-05", 0, -1 - i, "");
        }
        SleepDetailBarGraph graph = (SleepDetailBarGraph) open("2026-03-05").findViewById(R.id.bargraph);
        List<Integer> selected = new ArrayList<>();
        // Records the index of each bar the graph reports.
        graph.setOnBarClickedListener(selected::add);
        graph.setShowBarText(false);
        // Drawn once onto an offscreen bitmap of the view's size before touching, since the touch
        // below is aimed at a bar's region read after drawing.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));

        float x = ((BarItem) graph.getBars().get(1)).getRegion().getBounds().centerX();
        long now = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, graph.getHeight() / 2f, 0));
        // A down and then a move over the middle bar must report index 1 exactly once.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, graph.getHeight() / 2f, 0));
        assertEquals("[1]", selected.toString());
    }

    @Test
    public void theBindIconAsksForAConnectionOrSaysItIsConnected() {
        SleepDetailActivity activity = open("2026-03-05");

        activity.findViewById(R.id.bind_menu).performClick();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // Only one broadcast in all: opening the screen sent none, and the tap without the
        // connection flag asks for a connection.
        assertEquals(1, sent.size());
        assertEquals("quasafen.user.connection", sent.get(0).getAction());

        // Once the flag is true, the same tap only shows the connected toast.
        context.getSharedPreferences("quasafen", Context.MODE_PRIVATE).edit().putBoolean("connection_state", true).commit();
        activity.findViewById(R.id.bind_menu).performClick();
        assertEquals(activity.getString(R.string.menu_main_bind_ok), ShadowToast.getTextOfLatestToast());
    }
}
