/*
 * Receiver that refreshes the settings screen's bind icon when a connect or disconnect broadcast
 * arrives; other actions are ignored.
 */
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
    public void onReceive(Context context, Intent intent)
    {
        if ("quasafen.disconnection".equals(intent.getAction())
                || "quasafen.connection".equals(intent.getAction()))
            activity.updateBindIcon();
    }
}
