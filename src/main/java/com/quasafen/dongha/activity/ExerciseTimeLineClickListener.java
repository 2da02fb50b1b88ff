/*
 * Handles clicks on the exercise timeline screen: a click on the back control finishes the
 * activity, and clicks from any other view do nothing.
 */
package com.quasafen.dongha.activity;

import android.view.View;

import com.quasafen.dongha.R;

class ExerciseTimeLineClickListener implements View.OnClickListener {
    final ExerciseTimeLineActivity activity;

    ExerciseTimeLineClickListener(ExerciseTimeLineActivity exerciseTimeLineActivity) {
        this.activity = exerciseTimeLineActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                this.activity.finish();
            default:
        }
    }
}
