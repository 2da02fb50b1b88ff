/*
 * Switches the trend chart between day, week and month when the radio choice changes. The choice
 * is stored in the activity's trendMode, which the bar-click listener also reads. If that mode's
 * walk list already has bars they are shown directly, otherwise the activity is asked to refresh
 * the chart.
 */
package com.quasafen.dongha.activity;

import android.widget.RadioGroup;

import com.quasafen.dongha.R;

class ExerciseTrendCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ExerciseTrendActivity activity;

    ExerciseTrendCheckListener(ExerciseTrendActivity exerciseTrendActivity) {
        this.activity = exerciseTrendActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.exercise_trend_day:
                this.activity.trendMode = 0;
                if (this.activity.dayWalkBars.size() > 0) {
                    // The two integer arguments scale with the period: 10000 and 600 for a day,
                    // seven times that (70000, 4200) for a week, and thirty times (300000, 18000)
                    // for a month.
                    this.activity.barGraph.setData(this.activity.dayWalkBars, this.activity.daySleepBars, 10000, 600, 0.0f, 0.0f);
                    return;
                } else {
                    this.activity.refreshChart(true, 0, 0);
                    return;
                }
            case R.id.exercise_trend_week:
                this.activity.trendMode = 1;
                if (this.activity.weekWalkBars.size() > 0) {
                    this.activity.barGraph.setData(this.activity.weekWalkBars, this.activity.weekSleepBars, 70000, 4200, 0.0f, 0.0f);
                    return;
                } else {
                    this.activity.refreshChart(true, 0, 0);
                    return;
                }
            case R.id.exercise_trend_month:
                this.activity.trendMode = 2;
                if (this.activity.monthWalkBars.size() > 0) {
                    this.activity.barGraph.setData(this.activity.monthWalkBars, this.activity.monthSleepBars, 300000, 18000, 0.0f, 0.0f);
                    return;
                } else {
                    this.activity.refreshChart(true, 0, 0);
                    return;
                }
            default:
        }
    }
}
