/*
 * Tests the prompt screen, whose title, text and OK target depend on the "ota" extra: no extra
 * gives the start-exercise prompt, "ota" the firmware prompt and "stepsstop" the stopped prompt.
 * OK on the start prompt opens FrashActivity, which with a created band service pulls the
 * simulated band's steps into the database; OK on the firmware prompt opens OtaActivity; cancel on
 * the stopped prompt only finishes. Each path checks that the prompt finishes itself.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.stubs.FakeBand;
import com.quasafen.dongha.stubs.Phone;
import com.quasafen.dongha.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnStartExerciseActivityTest {

    /**
     * Reads a TextView's current text as a plain string.
     */
    private static String text(OnStartExerciseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void okOnTheStartPromptSyncsTheBandsNewSteps() {
        // DbHelper keeps its database in a static field, which outlives a single test; it is
        // cleared here before anything in this test uses the DAO.
        DbHelper.database = null;
        // The bound address goes in before the service is created so the service targets this
        // band.
        RuntimeEnvironment.getApplication().getSharedPreferences("quasafen", 0).edit()
                .putString("bindingaddress", "C0:11:22:33:44:55").commit();
        FakeBand band = Phone.bandInReach("C0:11:22:33:44:55");
        // The query below with a 60 interval files these steps under "8", since 480 / 60 = 8.
        band.addSteps(DateUtils.getCurrentDate(), 480, 1200);
        // Created before the screens so the sync screen finds a running band service.
        ServiceController<UartService> service = Robolectric.buildService(UartService.class).create();
        OnStartExerciseActivity activity = Robolectric.buildActivity(OnStartExerciseActivity.class).setup().get();
        // No "ota" extra, so the screen shows the start-exercise prompt.
        assertEquals("Start exercise", text(activity, R.id.on_start_exercise_title));

        activity.findViewById(R.id.on_start_exercise_ok).performClick();

        // OK starts the sync screen and closes the prompt.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the sync screen asks the band service for the band's data (connecting first) and closes when it is in
        FrashActivity sync = Robolectric.buildActivity(FrashActivity.class, next).setup().get();
        // Seven seconds lets the service connect and the band's data arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(sync.isFinishing());
        assertEquals(1200, new StepsDao(sync).querySteps(DateUtils.getCurrentDate(), 60).get("8"));
        // Destroyed here because the class has no tearDown.
        service.destroy();
    }

    @Test
    public void theFirmwarePromptShowsItsTextAndOpensTheUpdate() {
        // The "ota" value selects the firmware prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnStartExerciseActivity.class).putExtra("ota", "ota");
        OnStartExerciseActivity activity = Robolectric.buildActivity(OnStartExerciseActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.fwupgradeable), text(activity, R.id.on_start_exercise_title));
        assertEquals(activity.getString(R.string.fwnewupgradeable), text(activity, R.id.on_start_exercise_info));

        activity.findViewById(R.id.on_start_exercise_ok).performClick();

        assertEquals(OtaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoppedPromptShowsItsTextAndCancelOnlyClosesIt() {
        // The "stepsstop" value selects the stopped prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnStartExerciseActivity.class).putExtra("ota", "stepsstop");
        OnStartExerciseActivity activity = Robolectric.buildActivity(OnStartExerciseActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.start_exercise_exit_title), text(activity, R.id.on_start_exercise_title));
        assertEquals(activity.getString(R.string.start_exercise_exit), text(activity, R.id.on_start_exercise_info));

        activity.findViewById(R.id.on_start_exercise_cancle).performClick();
        // Cancel starts nothing; it only finishes the prompt.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
