/*
 * Moves the selection mark between bars when a bar in the exercise trend graph is clicked. barType
 * picks the series: 1 for walk bars and 2 for sleep bars, while 3 asks the activity to refresh the
 * chart. The activity's trendMode picks which pair of lists (day, week or month) is touched. The
 * matching static selected index on ExerciseTrendActivity is the state kept between clicks. Each
 * click clears the old index in both the walk and the sleep list before marking the new index in
 * the clicked list.
 */
package com.quasafen.dongha.activity;

import android.graphics.Color;
import android.util.Log;

import com.quasafen.dongha.view.TrendBarClickListener;
import com.quasafen.dongha.view.BarItem;

class ExerciseTrendBarClickListener implements TrendBarClickListener {
    final ExerciseTrendActivity activity;

    ExerciseTrendBarClickListener(ExerciseTrendActivity exerciseTrendActivity) {
        this.activity = exerciseTrendActivity;
    }

    @Override
    public void onBarClicked(int index, int barType) {
        // Logs index and type, for example "4--1" for the fifth walk bar.
        Log.i("setOnBarClickedListener", "" + index + "--" + barType);
        BarItem barItem;
        switch (barType) {
            case 1:
                switch (this.activity.trendMode) {
                    case 0:
                        // The old selection is cleared in both lists because the previous click
                        // may have been on either series at that index.
                        barItem = (BarItem) this.activity.dayWalkBars.get(ExerciseTrendActivity.selectedDayBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.daySleepBars.get(ExerciseTrendActivity.selectedDayBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        // The stored index is replaced before the lookup below, so the bar marked
                        // next is the clicked one.
                        ExerciseTrendActivity.selectedDayBar = index;
                        barItem = (BarItem) this.activity.dayWalkBars.get(ExerciseTrendActivity.selectedDayBar);
                        // A walk selection also sets the bar to the activity's walk color, while
                        // the sleep branch changes only the selected flag.
                        barItem.setColor(Color.parseColor(ExerciseTrendActivity.walkColor));
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    case 1:
                        // Week mode repeats the day steps on the week lists and selectedWeekBar;
                        // month mode does the same with the month lists.
                        barItem = (BarItem) this.activity.weekWalkBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.weekSleepBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        ExerciseTrendActivity.selectedWeekBar = index;
                        barItem = (BarItem) this.activity.weekWalkBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setColor(Color.parseColor(ExerciseTrendActivity.walkColor));
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    case 2:
                        barItem = (BarItem) this.activity.monthWalkBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.monthSleepBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        ExerciseTrendActivity.selectedMonthBar = index;
                        barItem = (BarItem) this.activity.monthWalkBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setColor(Color.parseColor(ExerciseTrendActivity.walkColor));
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    default:
                        return;
                }
            case 2:
                switch (this.activity.trendMode) {
                    case 0:
                        // Sleep clicks clear the sleep list first and then the walk list; both are
                        // cleared at the old index either way.
                        barItem = (BarItem) this.activity.daySleepBars.get(ExerciseTrendActivity.selectedDayBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.dayWalkBars.get(ExerciseTrendActivity.selectedDayBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        ExerciseTrendActivity.selectedDayBar = index;
                        barItem = (BarItem) this.activity.daySleepBars.get(ExerciseTrendActivity.selectedDayBar);
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    case 1:
                        barItem = (BarItem) this.activity.weekSleepBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.weekWalkBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        ExerciseTrendActivity.selectedWeekBar = index;
                        barItem = (BarItem) this.activity.weekSleepBars.get(ExerciseTrendActivity.selectedWeekBar);
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    case 2:
                        barItem = (BarItem) this.activity.monthSleepBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        barItem = (BarItem) this.activity.monthWalkBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setSelected(Boolean.valueOf(false));
                        ExerciseTrendActivity.selectedMonthBar = index;
                        barItem = (BarItem) this.activity.monthSleepBars.get(ExerciseTrendActivity.selectedMonthBar);
                        barItem.setSelected(Boolean.valueOf(true));
                        return;
                    default:
                        return;
                }
            case 3:
                // Type 3 changes no selection; it refreshes with arguments true, 1, 1, unlike the
                // 0, 0 used when a trend mode has no bars yet.
                this.activity.refreshChart(true, 1, 1);
            default:
        }
    }
}
