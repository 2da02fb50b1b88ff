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
    public void onItemSelected(AdapterView paramAdapterView,
            View paramView, int paramInt, long paramLong)
    {
        if (paramInt == 0)
        {
        }
        else
        {
            ListItem city = (ListItem) paramAdapterView.getItemAtPosition(paramInt);
            repListItem(city, paramInt);
        }
    }

    @Override
    public void onNothingSelected(AdapterView paramAdapterView)
    {
    }

    private void repListItem(ListItem paramListItem, int index)
    {
        int country = activity.countrySpinner.getSelectedItemPosition();
        activity.prefsEditor.putString("city",
                index + "," + paramListItem.getDetail() + "," + country).commit();
        Intent weather = new Intent("quasafen.weather");
        activity.sendBroadcast(weather);
    }
}
