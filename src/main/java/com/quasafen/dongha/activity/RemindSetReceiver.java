package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RemindSetReceiver extends BroadcastReceiver
{
    final RemindSetActivity activity;

    RemindSetReceiver(RemindSetActivity remindsetactivity)
    {
        super();
        activity = remindsetactivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        if ("quasafen.disconnection".equals(paramIntent.getAction())
                || "quasafen.connection".equals(paramIntent.getAction()))
            activity.updateBindIcon();
    }
}
