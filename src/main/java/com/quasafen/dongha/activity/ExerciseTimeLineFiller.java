/*
 * Fills the exercise timeline with one day of bars each time the graph asks for a redraw. Each
 * call reads that day's step counts and sleep states from the two DAOs, walks the day's slots from
 * last to first, and appends bars to the activity's shared barItems list. It then hands the whole
 * list to the graph. A slot with steps becomes one exercise bar, and a slot without steps becomes
 * ten sleep bars. The activity's dayOffset is the shared cursor, moved one day back per call, so
 * repeated redraws extend the list with older days.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.quasafen.dongha.R;
import com.quasafen.dongha.dao.SleepDao;
import com.quasafen.dongha.dao.StepsDao;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.TimeLineListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class ExerciseTimeLineFiller implements TimeLineListener {
    final ExerciseTimeLineActivity activity;
    /**
     * Built once per filler and reused for every redrawn day, while sleep data gets a new SleepDao
     * on each call.
     */
    StepsDao stepStore;

    ExerciseTimeLineFiller(ExerciseTimeLineActivity exerciseTimeLineActivity) {
        this.activity = exerciseTimeLineActivity;
        this.stepStore = new StepsDao(this.activity);
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void onRedraw() {
        // dayOffset counts days from today and is decremented after use, so each call
        // fills the day before the previous one.
        Date day = DateUtils.addDays(new Date(), this.activity.dayOffset);
        this.activity.dayOffset--;
        String dayKey = DateUtils.formatDate(day);
        // Step keys run from "0" to 1440 / minutesPerBar - 1; one key per bar of minutesPerBar
        // minutes.
        Map stepsMap = this.stepStore.querySteps(dayKey, this.activity.minutesPerBar);
        Map sleepMap = new SleepDao(this.activity).querySleepMap(dayKey);
        // Number of slots in the day: with minutesPerBar 10 this is 144, so keys "143" down to "0"
        // are read.
        int slot = 1440 / this.activity.minutesPerBar;
        // Slots are read backwards, so within each day the bars go from late to early, matching
        // the newest-to-oldest order that later calls continue with older days.
        while (slot > 0) {
            Integer steps = (Integer) stepsMap.get("" + (slot - 1));
            BarItem barItem;
            if (steps == null) {
                // a slot without steps is drawn as ten sleep bars
                for (int minute = 10; minute > 0; minute--) {
                    // Sleep keys are minute-of-slot indices: slot 3, minute 10 reads key "29".
                    // This assumes ten minutes per slot, whatever minutesPerBar is.
                    Integer sleepState = (Integer) sleepMap.get("" + ((slot - 1) * 10 + minute - 1));
                    barItem = new BarItem();
                    // Every bar of yesterday gets the localized "yesterday" label, and other days
                    // get a month-day label built from the localized unit strings.
                    if (dayKey.equals(DateUtils.formatDate(DateUtils.addDays(new Date(), -1)))) {
                        barItem.setLabel(this.activity.getResources().getString(R.string.exercise_time_line_yesterday));
                    } else {
                        barItem.setLabel(new SimpleDateFormat("MM" + this.activity.getResources().getString(R.string.exercise_time_line_month) + "dd" + this.activity.getResources().getString(R.string.exercise_time_line_day)).format(day));
                    }
                    // A missing sleep state, or any value other than -1, -2 or -3, draws a
                    // zero-height bar; the three known states give heights 1000, 900 and 700.
                    if (sleepState == null) {
                        barItem.setValue(0.0f);
                        barItem.setColor(Color.parseColor("#fde575"));
                    } else if (sleepState.intValue() == -1) {
                        barItem.setValue(1000.0f);
                        barItem.setColor(Color.parseColor("#79e4ff"));
                    } else if (sleepState.intValue() == -2) {
                        barItem.setValue(900.0f);
                        barItem.setColor(Color.parseColor("#fde575"));
                    } else if (sleepState.intValue() == -3) {
                        barItem.setValue(700.0f);
                        barItem.setColor(Color.parseColor("#0f5aa8"));
                    } else {
                        barItem.setValue(0.0f);
                        barItem.setColor(Color.parseColor("#fde575"));
                    }
                    barItem.setExercise(false);
                    barItem.setSelected(Boolean.valueOf(false));
                    this.activity.barItems.add(barItem);
                }
            } else {
                barItem = new BarItem();
                if (dayKey.equals(DateUtils.formatDate(DateUtils.addDays(new Date(), -1)))) {
                    barItem.setLabel(this.activity.getResources().getString(R.string.exercise_time_line_yesterday));
                } else {
                    // Unlike the sleep branch, this label takes its month and day units from the
                    // trend-screen strings.
                    barItem.setLabel(new SimpleDateFormat("MM" + this.activity.getResources().getString(R.string.exercise_trend_title_month) + "dd" + this.activity.getResources().getString(R.string.exercise_trend_title_day)).format(day));
                }
                barItem.setColor(Color.parseColor("#fde575"));
                barItem.setValue((float) steps.intValue());
                barItem.setExercise(true);
                barItem.setSelected(Boolean.valueOf(false));
                this.activity.barItems.add(barItem);
            }
            slot--;
        }
        // The full accumulated list, with the bars from earlier calls, is passed each time.
        this.activity.timeLineGraph.setBars(this.activity.barItems);
    }
}
