package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SetReceiver extends BroadcastReceiver
{
    final SetActivity activity;

    SetReceiver(SetActivity setactivity)
    {
        super();
        activity = setactivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        if ("quasafen.disconnection".equals(paramIntent.getAction())
                || "quasafen.connection".equals(paramIntent.getAction()))
            activity.updateBindIcon();
    }
}
