package com.quasafen.dongha.activity;

import android.view.View;
import android.widget.AdapterView;

class RoutineSetCountryListener implements AdapterView.OnItemSelectedListener
{
    final RoutineSetActivity activity;

    RoutineSetCountryListener(RoutineSetActivity routinesetactivity)
    {
        super();
        activity = routinesetactivity;
    }

    @Override
    public void onItemSelected(AdapterView paramAdapterView,
            View paramView, int paramInt, long paramLong)
    {
        activity.loadCities(paramInt);
        activity.prefsEditor.putInt("country", paramInt).commit();
    }

    @Override
    public void onNothingSelected(AdapterView paramAdapterView)
    {
    }
}
