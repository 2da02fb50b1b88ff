package com.quasafen.dongha.dialogActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quasafen.dongha.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogSetDateTest {

    @Test
    public void dayStaysWithinTheChosenMonth() {
        Intent intent = new Intent().putExtra("date", "2023-1-31");
        DialogSetDate dialog = Robolectric.buildActivity(DialogSetDate.class, intent).setup().get();
        assertEquals(31, dialog.dayPicker.getValue());

        dialog.monthPicker.findViewById(R.id.np__increment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(28, dialog.dayPicker.getMaxValue());
        assertEquals(28, dialog.dayPicker.getValue());

        dialog.yearPicker.findViewById(R.id.np__increment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(29, dialog.dayPicker.getMaxValue());

        dialog.findViewById(R.id.numberPickerok).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(40, shadowOf(dialog).getResultCode());
        assertEquals("2024-2-28", result.getStringExtra("year") + "-" + result.getStringExtra("month")
                + "-" + result.getStringExtra("day"));
    }
}
