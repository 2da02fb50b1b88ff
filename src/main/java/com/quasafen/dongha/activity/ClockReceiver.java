/*
 * Broadcast receiver that asks the clock screen to redraw its connection icon when the device link
 * state changes.
 */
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
    public void onReceive(Context context, Intent intent)
    {
        // Connect and disconnect both lead to the same call; any other action is ignored.
        if ("quasafen.disconnection".equals(intent.getAction())
                || "quasafen.connection".equals(intent.getAction()))
            activity.updateConnectionIcon();
    }
}
