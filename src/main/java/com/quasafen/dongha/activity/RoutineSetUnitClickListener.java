/*
 * Lets the user choose one of two unit settings. Either row highlights its own icon, dims the
 * other, stores 0 for ly1 or 1 for ly2 under routine_set_unit, and closes the screen. Cancel
 * closes the screen without saving.
 */
package com.quasafen.dongha.activity;

import android.view.View;

class RoutineSetUnitClickListener implements View.OnClickListener
{
    final RoutineSetUnitActivity activity;

    RoutineSetUnitClickListener(RoutineSetUnitActivity routinesetunitactivity)
    {
        super();
        activity = routinesetunitactivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ly1:
                activity.metricUnitIcon.setImageResource(R.drawable.routine_set_units_on);
                activity.imperialUnitIcon.setImageResource(R.drawable.routine_set_units);
                activity.prefsEditor.putInt("routine_set_unit", 0);
                // commit is synchronous, so the value is on disk before finish closes the screen.
                activity.prefsEditor.commit();
                activity.finish();
                break;

            case R.id.ly2:
                activity.metricUnitIcon.setImageResource(R.drawable.routine_set_units);
                activity.imperialUnitIcon.setImageResource(R.drawable.routine_set_units_on);
                activity.prefsEditor.putInt("routine_set_unit", 1);
                activity.prefsEditor.commit();
                activity.finish();
                break;

            case R.id.routine_set_unit_cancel:
                activity.finish();
                break;
        }
    }
}
