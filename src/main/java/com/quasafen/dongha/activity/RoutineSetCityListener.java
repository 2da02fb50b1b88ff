/*
 * Saves the city chosen in the routine settings spinner, together with its list position and the
 * selected country position, and then broadcasts a weather request.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quasafen.dongha.adapter.ListItem;

class RoutineSetCityListener implements AdapterView.OnItemSelectedListener
{
    final RoutineSetActivity activity;

    RoutineSetCityListener(RoutineSetActivity routinesetactivity)
    {
        super();
        activity = routinesetactivity;
    }

    @Override
    public void onItemSelected(AdapterView parent,
            View view, int position, long id)
    {
        // Position 0 is ignored, so selecting the first entry saves nothing and sends no weather
        // request.
        if (position == 0)
        {
        }
        else
        {
            ListItem city = (ListItem) parent.getItemAtPosition(position);
            saveCity(city, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }

    private void saveCity(ListItem city, int index)
    {
        int country = activity.countrySpinner.getSelectedItemPosition();
        // The value is stored as "index,detail,country". For example, the city at position 3 with
        // detail d under country 2 becomes "3,d,2".
        activity.prefsEditor.putString("city",
                index + "," + city.getDetail() + "," + country).commit();
        Intent weather = new Intent("quasafen.weather");
        activity.sendBroadcast(weather);
    }
}
