/*
 * When a country is selected, reloads the city list for that position and stores the position
 * under the country key.
 */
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
    public void onItemSelected(AdapterView parent,
            View view, int position, long id)
    {
        activity.loadCities(position);
        // The position is saved on every selection event, including the one a spinner fires when
        // it is first laid out.
        activity.prefsEditor.putInt("country", position).commit();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
