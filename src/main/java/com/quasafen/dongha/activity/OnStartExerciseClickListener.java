/*
 * Click handler for OnStartExerciseActivity. The confirm button opens OtaActivity when the
 * activity's action is "ota", and otherwise opens FrashActivity with an "exercise" extra. Every
 * click then finishes the activity.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class OnStartExerciseClickListener implements View.OnClickListener {
    final OnStartExerciseActivity activity;

    OnStartExerciseClickListener(OnStartExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.on_start_exercise_ok:
                // action is null-checked first, so a missing action takes the exercise path.
                if (this.activity.action!=null&&this.activity.action.equals("ota")){
                    Intent ota = new Intent(this.activity,OtaActivity.class);
                    this.activity.startActivity(ota);
                }else {

                    Intent intent = new Intent(this.activity, FrashActivity.class);
                    intent.putExtra("exercise", "exercise");
                    this.activity.startActivity(intent);
                }
                break;
        }
        // Sits outside the switch, so a click on any other attached view also closes the screen
        // without starting anything.
        this.activity.finish();
    }
}
