/*
 * Robolectric tests of ClockActivity and RemindSetActivity. Each test sets "connection_state" in
 * the "quasafen" preferences and clicks through the screens and the pickers they start. It then
 * checks the stored preferences and the broadcasts the application shadow recorded under
 * "quasafen.alarm", "quasafen.longsit.time" and "quasafen.mobile_anti_lost". runForResult, and the
 * receiveResult call in the alarm test, deliver a picker's result back by hand.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quasafen.dongha.dialogActivity.DialogSetTime;
import com.quasafen.dongha.numberpi.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Alarms and reminders sent to the band (through broadcasts), as the user sets them. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", 0);

    /**
     * commit is synchronous, so screens built after this call read the new state.
     */
    private void connected(boolean on) {
        prefs.edit().putBoolean("connection_state", on).commit();
    }

    /**
     * Returns the broadcasts recorded since the test began in sending order, so get(1) is the
     * second one with that action.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    /** Runs the screen that {@code parent} started for a result and hands its result back. */
    private static <T extends Activity> T runForResult(Activity parent, Class<T> screen, int... clicks) {
        // Takes, and so removes, the parent's next start-for-result, and checks that it targets
        // the expected screen class.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Builds the child with the same intent so it gets the extras, then clicks the given ids
        // in order.
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        for (int id : clicks) child.findViewById(id).performClick();
        assertTrue(child.isFinishing());
        // Passes back the child's result code and intent for the same request intent.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    @Test
    public void alarmsAreSavedAndSentWhileConnected() {
        connected(true);
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        clock.findViewById(R.id.clock_set_time1).performClick();
        // peek leaves the request queued, so getNextStartedActivityForResult below still finds it.
        Intent asked = shadowOf(clock).peekNextStartedActivityForResult().intent;
        // Alarm 1 offers 07:00 before anything is stored.
        assertEquals(7, asked.getIntExtra("hour", -1));
        assertEquals(0, asked.getIntExtra("minute", -1));
        DialogSetTime picker = Robolectric.buildActivity(DialogSetTime.class, asked).setup().get();
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(6);
        ((NumberPicker) picker.findViewById(R.id.minute)).setValue(5);
        picker.findViewById(R.id.numberPickerok).performClick();
        shadowOf(clock).receiveResult(shadowOf(clock).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Switches alarms 1 and 3, leaving alarm 2 as it is.
        clock.findViewById(R.id.clock_turn_on_or_off1).performClick();
        clock.findViewById(R.id.clock_turn_on_or_off3).performClick();
        // The picked time is only held on screen until save.
        assertNull(prefs.getString("clock_time1", null)); // staged until saved
        clock.findViewById(R.id.clock_save).performClick();

        // Each entry is built from "A", the alarm's number, HHMM and a letter. Alarms 1 and 3, the
        // two switched, end in E; alarm 2 ends in D. Alarms 2 and 3 keep 08:00 and 09:00.
        assertEquals("A10605E,A20800D,A30900E", sent("quasafen.alarm").get(0).getStringExtra("clocktime"));
        // The stored time uses the full-width colon "：", and the comparison is exact.
        assertEquals("06：05", prefs.getString("clock_time1", null));
        assertEquals("yes", prefs.getString("turn_on1", null));
        assertTrue(clock.isFinishing());
        // A fresh screen shows the saved time, so it reads it back from preferences.
        ClockActivity again = Robolectric.buildActivity(ClockActivity.class).setup().get();
        assertEquals("06：05", ((TextView) again.findViewById(R.id.clock_set_time1)).getText().toString());
    }

    @Test
    public void bandSettingsAreRefusedWhileDisconnected() {
        connected(false);
        String refusal = app.getString(R.string.set_note_content);
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        // Toggling and saving while disconnected gives the refusal toast and leaves the screen
        // open.
        clock.findViewById(R.id.clock_turn_on_or_off2).performClick();
        clock.findViewById(R.id.clock_save).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(clock.isFinishing());
        // Finished by hand, since the refused save did not finish it.
        clock.finish();

        RemindSetActivity remind = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
        for (int id : new int[] {R.id.remind_set_call, R.id.remind_set_message, R.id.remind_set_long_sit,
                R.id.remind_set_mobile_anti_lost}) {
            // Cleared for each box, so each assert sees this box's toast and not an earlier one.
            ShadowToast.reset();
            CheckBox box = remind.findViewById(id);
            box.performClick();
            // The click is reverted, so the box stays unchecked.
            assertFalse(box.isChecked());
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }


        // connection_state is the only key, so no refused setting wrote a preference.
        assertEquals("[connection_state]", prefs.getAll().keySet().toString());
        assertTrue(sent("quasafen.alarm").isEmpty());
        assertTrue(sent("quasafen.longsit.time").isEmpty());
        assertTrue(sent("quasafen.mobile_anti_lost").isEmpty());
    }

    @Test
    public void remindersAndSittingIntervalAreStoredAndSent() {
        connected(true);
        RemindSetActivity remind = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
        remind.findViewById(R.id.remind_set_call).performClick();
        remind.findViewById(R.id.remind_set_message).performClick();
        remind.findViewById(R.id.remind_set_mobile_anti_lost).performClick();
        remind.findViewById(R.id.remind_set_long_sit).performClick();
        assertTrue(prefs.getBoolean("call", false));
        assertTrue(prefs.getBoolean("message", false));
        assertTrue(prefs.getBoolean("mobile_anti_lost", false));
        assertTrue(prefs.getBoolean("long_sit", false));
        // Switching anti-lost on sends exactly one broadcast.
        assertEquals(1, sent("quasafen.mobile_anti_lost").size());
        // Switching long sit on sends the default interval of 30.
        assertEquals("30", sent("quasafen.longsit.time").get(0).getStringExtra("sitlen"));

        remind.findViewById(R.id.tx_long_sit).performClick();
        // tx_long_sit opens NoteSitLongTimeActivity, and its third choice stores and sends 90.
        runForResult(remind, NoteSitLongTimeActivity.class, R.id.note_sit_long_time_content3);
        assertEquals("90", prefs.getString("long_sit_time", null));
        assertEquals("90", sent("quasafen.longsit.time").get(1).getStringExtra("sitlen"));
        // Reopening the screen sends nothing; the counts stay at 2 and 1.
        Robolectric.buildActivity(RemindSetActivity.class).setup(); // reopened: nothing is sent again
        assertEquals(2, sent("quasafen.longsit.time").size());
        assertEquals(1, sent("quasafen.mobile_anti_lost").size());

        remind.findViewById(R.id.remind_set_long_sit).performClick();
        assertFalse(prefs.getBoolean("long_sit", true));
        // Switching long sit off stores false and sends "00" as the third interval broadcast.
        assertEquals("00", sent("quasafen.longsit.time").get(2).getStringExtra("sitlen"));

        // Disconnected at reopen: the stored switches still show as on.
        connected(false); // reopened with the band away, the stored switches show on, with no toast
        RemindSetActivity again = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.remind_set_call)).isChecked());
        // No toast in the whole test, so restoring stored switches gives no refusal toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

}
