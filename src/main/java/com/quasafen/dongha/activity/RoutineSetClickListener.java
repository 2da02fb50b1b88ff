/*
 * Handles the routine settings screen's taps. The unit row opens the unit picker as a plain
 * activity with no result expected, and the back arrow closes the screen.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

class RoutineSetClickListener implements View.OnClickListener
{
    final RoutineSetActivity activity;

    RoutineSetClickListener(RoutineSetActivity routinesetactivity)
    {
        super();
        activity = routinesetactivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.routine_set_unit:
                Intent routineSetUnit = new Intent(activity, RoutineSetUnitActivity.class);
                activity.startActivity(routineSetUnit);
                break;
            case R.id.return_back:
                activity.finish();
                break;
        }
    }
}
