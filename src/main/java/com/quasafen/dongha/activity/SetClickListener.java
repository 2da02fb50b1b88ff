/*
 * Handles the settings screen's back arrow and bind button.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

class SetClickListener implements View.OnClickListener
{
    final SetActivity activity;

    SetClickListener(SetActivity setactivity)
    {
        super();
        activity = setactivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.return_back:
                activity.finish();
                break;

            case R.id.bind_menu:
                // The bind icon is refreshed first. When disconnected, a user connection request
                // is broadcast; otherwise only a toast is shown.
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
        }
    }
}
