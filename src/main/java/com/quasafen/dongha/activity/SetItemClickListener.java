/*
 * Opens the page for a tapped settings row, choosing it by the row's icon resource rather than its
 * position. Five rows set an intent that is started at the end. The app update row calls the
 * screen's scheduleDelayedTask instead, and the device update row starts the OTA screen for a
 * result.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quasafen.dongha.menu.SettingItem;

class SetItemClickListener implements AdapterView.OnItemClickListener
{
    final SetActivity activity;

    SetItemClickListener(SetActivity setactivity)
    {
        super();
        activity = setactivity;
    }

    @Override
    public void onItemClick(AdapterView listView, View view, int position, long id)
    {
        // position indexes the screen's settingItems list directly, so the adapter must show that
        // list in the same order.
        SettingItem item = (SettingItem) activity.settingItems.get(position);
        Intent intent = null;
        switch (item.getIcon())
        {
            case R.drawable.person_info:
                intent = new Intent(activity, UserInfoActivity.class);
                break;

            case R.drawable.select_language:
                intent = new Intent(activity, SetLanguageActivity.class);
                break;

            case R.drawable.routine_set:
                intent = new Intent(activity, RoutineSetActivity.class);
                break;

            case R.drawable.app_update:
                // No intent is set here; the work is left to the screen's scheduleDelayedTask.
                activity.scheduleDelayedTask();
                break;

            case R.drawable.about_us:
                intent = new Intent(activity, AboutUsActivity.class);
                break;

            case R.drawable.device_update:
                Intent ota = new Intent(activity, OtaActivity.class);
                // Started directly with request code 0, so intent stays null and the final start
                // is skipped.
                activity.startActivityForResult(ota, 0);
                break;

            case R.drawable.device_show_time:
                // The time display page opens only while a device is connected; otherwise a toast
                // is shown and nothing opens.
                if (activity.connected)
                {
                    intent = new Intent(activity, DeviceShowTimeActivity.class);
                }
                else
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.set_note_content));
                }
        }
        // Icons that match no case leave intent null, so the tap does nothing.
        if (intent != null)
            activity.startActivity(intent);
    }
}
