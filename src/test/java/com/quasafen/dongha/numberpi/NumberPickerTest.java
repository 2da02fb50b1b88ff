/*
 * Exercises the number picker inside the app's dialogs: button steps and wrapping, typed input and
 * its clamping, OK results, and the held-button repeat. picker attaches a listener that records
 * each change as old>new in changes, a list kept per test instance. typeAndOk types into any
 * dialog's picker and returns what OK hands back.
 */
package com.quasafen.dongha.numberpi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.dialogActivity.DialogSetCurrWeight;
import com.quasafen.dongha.dialogActivity.DialogSetDate;
import com.quasafen.dongha.dialogActivity.DialogSetHeight;
import com.quasafen.dongha.dialogActivity.DialogSetTime;
import com.quasafen.dongha.dialogActivity.DialogSetWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private final List<String> changes = new ArrayList<String>();

    private Activity heightDialog(String height) {
        Intent intent = new Intent().putExtra("height", height);
        // The height extra sets the picker's starting value.
        return Robolectric.buildActivity(DialogSetHeight.class, intent).setup().get();
    }

    private NumberPicker picker(Activity dialog) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        picker.setOnValueChangedListener(new OnValueChangeListener() {
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                changes.add(oldVal + ">" + newVal);
            }
        });
        return picker;
    }

    @Test
    public void buttonsStepByOneAndWrapTypedValueStaysInBounds() {
        Activity dialog = heightDialog("219");
        NumberPicker picker = picker(dialog);
        assertEquals("219", picker.inputText.getText().toString());

        picker.findViewById(R.id.np__increment).performClick();
        picker.findViewById(R.id.np__increment).performClick();
        picker.findViewById(R.id.np__decrement).performClick();
        // The range is 30 to 220: from 219 one step gives 220, the next wraps to 30, and a step
        // down from 30 wraps back to 220, each step reporting one change.
        assertEquals("[219>220, 220>30, 30>220]", changes.toString());
        assertEquals("220", picker.inputText.getText().toString());

        // A typed value below the minimum is taken as the minimum when the field loses focus.
        picker.inputText.requestFocus();
        picker.inputText.setText("15");
        // Losing focus commits the text; 15 is below 30, so 30 becomes both the value and the
        // text.
        picker.inputText.clearFocus();
        assertEquals(30, picker.getValue());
        assertEquals("30", picker.inputText.getText().toString());

        dialog.findViewById(R.id.numberPickerok).performClick();
        // The height dialog returns code 20 with the value as a string extra.
        assertEquals(20, shadowOf(dialog).getResultCode());
        assertEquals("30", shadowOf(dialog).getResultIntent().getStringExtra("height"));
    }

    /** Types into a dialog's picker, with the keyboard's Done when done, and presses OK; returns the result. */
    private static Intent typeAndOk(Class<? extends Activity> type, Intent intent, int picker, String typed,
            boolean done) {
        Activity dialog = Robolectric.buildActivity(type, intent).setup().get();
        EditText field = dialog.findViewById(picker).findViewById(R.id.np__numberpicker_input);
        field.requestFocus();
        field.setText(typed);
        // Done is sent only when asked, so OK alone must also take the typed text.
        if (done) field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.findViewById(R.id.numberPickerok).performClick();
        return shadowOf(dialog).getResultIntent();
    }

    @Test
    public void typedValueIsWhatOkReturns() {
        Intent height = new Intent().putExtra("height", "170");
        int one = R.id.numberPicker;
        // Each typed value comes back from OK whether or not Done was pressed, and 15 without Done
        // is still clamped to the height minimum of 30. Height, weight and walk come back as
        // strings, the time dialog returns ints, and the date dialog returns each part as a
        // string.
        assertEquals("97", typeAndOk(DialogSetHeight.class, height, one, "97", true).getStringExtra("height"));
        assertEquals("30", typeAndOk(DialogSetHeight.class, height, one, "15", false).getStringExtra("height"));
        assertEquals("80", typeAndOk(DialogSetCurrWeight.class, new Intent().putExtra("weight", "60"),
                one, "80", true).getStringExtra("weight"));
        assertEquals("61", typeAndOk(DialogSetWalk.class, new Intent(), one, "61", false).getStringExtra("walk"));
        assertEquals(9, typeAndOk(DialogSetTime.class, new Intent(), R.id.hour, "9", true).getIntExtra("hour", -1));
        assertEquals(45, typeAndOk(DialogSetTime.class, new Intent(), R.id.minute, "45", false)
                .getIntExtra("minute", -1));
        Intent date = new Intent().putExtra("date", "2000-1-1");
        assertEquals("1990", typeAndOk(DialogSetDate.class, date, R.id.year, "1990", true).getStringExtra("year"));
        assertEquals("7", typeAndOk(DialogSetDate.class, date, R.id.month, "7", false).getStringExtra("month"));
        assertEquals("20", typeAndOk(DialogSetDate.class, date, R.id.day, "20", true).getStringExtra("day"));
    }

    @Test
    public void setValueOutsideTheRangeIsClamped() {
        // Starting values outside 30..220 are clamped when set, to 220 and 30.
        assertEquals(220, picker(heightDialog("250")).getValue());
        assertEquals(30, picker(heightDialog("10")).getValue());
    }

    @Test
    public void heldButtonRepeatsUntilReleased() {
        NumberPicker picker = picker(heightDialog("100"));
        picker.findViewById(R.id.np__decrement).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        // Holding decrement for 650 ms steps three times, from 100 to 97.
        assertEquals(97, picker.getValue());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP on the picker ends the repeat, so two more seconds change nothing.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(97, picker.getValue());
    }
}
