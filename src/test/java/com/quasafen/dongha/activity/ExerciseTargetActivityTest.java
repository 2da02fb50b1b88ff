/*
 * Robolectric tests for the exercise target screen. The first test seeds the "quasafen"
 * preferences, builds the activity and checks the starting step target, distance in miles and
 * calorie texts. It then drags the scale view ten ticks left, checks that all three texts follow,
 * and saves, which stores the new target, shows a toast and finishes the screen. The second test
 * passes the scale to a reattach-and-redraw check shared with ExerciseDetailActivityTest.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTargetActivityTest {

    /**
     * Reads a view's text by id; it throws ClassCastException if the id belongs to a view that is
     * not a TextView.
     */
    private static String text(ExerciseTargetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void draggingTheScaleAndSavingStoresTheTarget() {
        // Preferences are written with commit, which is synchronous, before the activity is built,
        // so the screen sees them while it sets up.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("quasafen", Context.MODE_PRIVATE);
        prefs.edit().putString("weight", "65").putString("walk", "75").putInt("target_walk_num", 8000)
                .putInt("routine_set_unit", 1).commit();
        ExerciseTargetActivity activity = Robolectric.buildActivity(ExerciseTargetActivity.class).setup().get();

        assertEquals("8000", text(activity, R.id.exercise_walk_set_num));
        assertEquals("mile", text(activity, R.id.exercise_walk_dis_unit));
        assertEquals("3.73", text(activity, R.id.exercise_walk_dis));
        assertEquals("324.4", text(activity, R.id.exercise_walk_fire));

        // drag the ruler ten ticks (100 steps each) to the left
        View scale = activity.findViewById(R.id.scale_graph);
        // The scale is drawn once into an off-screen bitmap before any touch, so whatever it works
        // out while drawing is in place when the drag arrives.
        scale.draw(new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888)));
        // The test treats 30 ticks as spanning the view's width; a 480-pixel-wide scale gives 16
        // pixels per tick.
        float tick = scale.getWidth() / 30f;
        float x = scale.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moving 10.05 ticks rather than exactly 10 keeps float rounding from landing just short
        // of the tenth tick; at 100 steps per tick, 8000 becomes 9000.
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 10.05f * tick, 10, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 10.05f * tick, 10, 0));

        // Distance and calories grow by about the same ratio as the steps: 9000 / 8000 = 1.125,
        // and 324.4 × 1.125 ≈ 364.9.
        assertEquals("9000", text(activity, R.id.exercise_walk_set_num));
        assertEquals("4.19", text(activity, R.id.exercise_walk_dis));
        assertEquals("364.9", text(activity, R.id.exercise_walk_fire));

        // Saving writes the value to "target_walk_num", shows the update_success toast and
        // finishes the activity, and the three assertions below check each of these.
        activity.findViewById(R.id.exercise_target_save_walk_number).performClick();
        assertEquals(9000, prefs.getInt("target_walk_num", 0));
        assertEquals(activity.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy canvas draws a recycled bitmap without a word
    public void theScaleDrawsAgainWhenItIsAttachedAgain() {
        // The scale comes from a freshly set-up activity and is handed to the
        // detached-and-reattached drawing check that ExerciseDetailActivityTest defines.
        ExerciseDetailActivityTest.drawAttachedAgain(
                Robolectric.buildActivity(ExerciseTargetActivity.class).setup().get().findViewById(R.id.scale_graph));
    }
}
