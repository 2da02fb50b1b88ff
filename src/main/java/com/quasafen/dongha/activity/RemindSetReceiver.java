/*
 * Receiver that refreshes the reminder screen's bind icon on connect and disconnect broadcasts,
 * the same two actions the clock and settings receivers handle.
 */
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
    public void onReceive(Context context, Intent intent)
    {
        if ("quasafen.disconnection".equals(intent.getAction())
                || "quasafen.connection".equals(intent.getAction()))
            activity.updateBindIcon();
    }
}
