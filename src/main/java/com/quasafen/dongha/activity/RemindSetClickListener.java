/*
 * Handles taps on the reminder screen's long-sit label, bind button and back arrow.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

class RemindSetClickListener implements View.OnClickListener
{
    final RemindSetActivity activity;

    RemindSetClickListener(RemindSetActivity remindsetactivity)
    {
        super();
        activity = remindsetactivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tx_long_sit:
                Intent longSitIntent = new Intent(activity, NoteSitLongTimeActivity.class);
                // Request code 10 identifies the long-sit picker's result when it returns to this
                // screen.
                activity.startActivityForResult(longSitIntent, 10);
                break;

            case R.id.bind_menu:
                // The bind icon is refreshed before the check. When disconnected, a user
                // connection request is broadcast; otherwise only a toast is shown.
                activity.updateBindIcon();
                if (!activity.connected)
                {
                    Intent connectIntent = new Intent("quasafen.user.connection");
                    activity.sendBroadcast(connectIntent);
                }
                else
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.menu_main_bind_ok));
                }
                break;

            case R.id.return_back:
                activity.finish();
                break;
        }
    }
}
