/*
 * Switches the trend graph between walk and sleep when the tab choice changes, and slides the
 * graph container under the chosen tab. The activity's offset field holds the x position where the
 * last slide ended. Each animation starts there and runs to the left edge of the chosen tab's
 * view, child 0 for walk and child 1 for sleep.
 */
package com.quasafen.dongha.activity;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;

import com.quasafen.dongha.R;

class ExerciseTrendTabListener implements RadioGroup.OnCheckedChangeListener {
    final ExerciseTrendActivity activity;

    ExerciseTrendTabListener(ExerciseTrendActivity exerciseTrendActivity) {
        this.activity = exerciseTrendActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.exercise_trend_walk:
                this.activity.barGraph.setExercise(true);
                this.activity.slideAnimation = new TranslateAnimation(this.activity.offset, this.activity.sleepOrExerciseGroup.getChildAt(0).getLeft(), 0.0f, 0.0f);
                this.activity.slideAnimation.setInterpolator(new LinearInterpolator());
                this.activity.slideAnimation.setDuration(100);
                // Fill-after keeps the container at the end position once the 100 ms linear slide
                // is over; without it a view animation snaps back to its start.
                this.activity.slideAnimation.setFillAfter(true);
                this.activity.graphContainer.startAnimation(this.activity.slideAnimation);
                // Offset is saved so the next switch starts where this one ends; for example, with
                // walk at 0 and sleep at 180, walk to sleep runs 0 to 180 and back runs 180 to 0.
                this.activity.offset = this.activity.sleepOrExerciseGroup.getChildAt(0).getLeft();
                return;
            case R.id.exercise_trend_sleep:
                this.activity.barGraph.setExercise(false);
                this.activity.slideAnimation = new TranslateAnimation(this.activity.offset, this.activity.sleepOrExerciseGroup.getChildAt(1).getLeft(), 0.0f, 0.0f);
                this.activity.slideAnimation.setInterpolator(new LinearInterpolator());
                this.activity.slideAnimation.setDuration(100);
                this.activity.slideAnimation.setFillAfter(true);
                this.activity.graphContainer.startAnimation(this.activity.slideAnimation);
                this.activity.offset = this.activity.sleepOrExerciseGroup.getChildAt(1).getLeft();
                return;
            default:
        }
    }
}
