package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClockReceiver extends BroadcastReceiver
{
    final ClockActivity activity;

    ClockReceiver(ClockActivity clockactivity)
    {
        super();
        activity = clockactivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        if ("quasafen.disconnection".equals(paramIntent.getAction())
                || "quasafen.connection".equals(paramIntent.getAction()))
            activity.updateConnectionIcon();
    }
}
