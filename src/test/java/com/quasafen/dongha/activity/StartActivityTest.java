/*
 * Checks where the splash screen goes once its delay has run: to the welcome screen while the
 * isStart pref is false, and to the main screen once it is true.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Intent launchAfterSplash(boolean isStart) {
        RuntimeEnvironment.getApplication().getSharedPreferences("quasafen", 0).edit()
                .putBoolean("isStart", isStart).commit();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 1.6 s of main-looper time is run so the delayed launch fires and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensWelcomeOnFirstRunAndMainScreenAfterIt() {
        // Each call writes the flag and builds a fresh splash, so the two cases do not share a
        // screen.
        assertEquals(OneTimeStartActivity.class.getName(), launchAfterSplash(false).getComponent().getClassName());
        assertEquals(MainFragmentActivity.class.getName(), launchAfterSplash(true).getComponent().getClassName());
    }
}
