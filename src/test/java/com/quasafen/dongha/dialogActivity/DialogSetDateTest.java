/*
 * Checks the date dialog's three pickers. The day is held inside the chosen month's length, and OK
 * returns year, month and day as strings with result code 40. Leaving the dialog must leave no
 * refresh task queued.
 */
package com.quasafen.dongha.dialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quasafen.dongha.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogSetDateTest {

    @Test
    public void dayStaysWithinTheChosenMonth() {
        Intent intent = new Intent().putExtra("date", "2023-1-31");
        DialogSetDate dialog = Robolectric.buildActivity(DialogSetDate.class, intent).setup().get();
        assertEquals(31, dialog.dayPicker.getValue());

        dialog.monthPicker.findViewById(R.id.np__increment).performClick();
        // The day limit is refreshed by a task on the main looper, so time is run forward before
        // checking: January 31 moved to February 2023 caps the day at 28 and pulls 31 down to 28.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(28, dialog.dayPicker.getMaxValue());
        assertEquals(28, dialog.dayPicker.getValue());

        dialog.yearPicker.findViewById(R.id.np__increment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Moving to 2024, a leap year, raises the cap to 29 but leaves the day at 28.
        assertEquals(29, dialog.dayPicker.getMaxValue());

        dialog.findViewById(R.id.numberPickerok).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(40, shadowOf(dialog).getResultCode());
        assertEquals("2024-2-28", result.getStringExtra("year") + "-" + result.getStringExtra("month")
                + "-" + result.getStringExtra("day"));
    }

    @Test
    public void okRightAfterAMonthChangeGivesARealDate() {
        Intent intent = new Intent().putExtra("date", "2023-1-31");
        DialogSetDate dialog = Robolectric.buildActivity(DialogSetDate.class, intent).setup().get();
        dialog.monthPicker.findViewById(R.id.np__increment).performClick();
        // OK with no looper time after the month change must still return day 28, not the stale
        // 31.
        dialog.findViewById(R.id.numberPickerok).performClick();
        assertEquals("28", shadowOf(dialog).getResultIntent().getStringExtra("day"));
    }

    @Test
    public void backKeyStopsTheRefreshLoop() {
        ActivityController<DialogSetDate> controller = Robolectric.buildActivity(DialogSetDate.class,
                new Intent().putExtra("date", "2023-1-31")).setup();
        DialogSetDate dialog = controller.get();
        dialog.onBackPressed();
        // After back and the full teardown, no refreshTask may be left queued on refreshHandler.
        controller.pause().stop().destroy();
        assertFalse(dialog.refreshHandler.hasCallbacks(dialog.refreshTask));
    }
}
