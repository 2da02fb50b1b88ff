package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnStartExerciseActivityTest {

    private static String text(OnStartExerciseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void okOnTheStartPromptOpensTheSyncScreen() {
        OnStartExerciseActivity activity = Robolectric.buildActivity(OnStartExerciseActivity.class).setup().get();
        assertEquals("Start exercise", text(activity, R.id.on_start_exercise_title));

        activity.findViewById(R.id.on_start_exercise_ok).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("exercise", next.getStringExtra("exercise"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirmwarePromptShowsItsTextAndOpensTheUpdate() {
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnStartExerciseActivity.class).putExtra("ota", "stepsstop");
        OnStartExerciseActivity activity = Robolectric.buildActivity(OnStartExerciseActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.start_exercise_exit_title), text(activity, R.id.on_start_exercise_title));
        assertEquals(activity.getString(R.string.start_exercise_exit), text(activity, R.id.on_start_exercise_info));

        activity.findViewById(R.id.on_start_exercise_cancle).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
