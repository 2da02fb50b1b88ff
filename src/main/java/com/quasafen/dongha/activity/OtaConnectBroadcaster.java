/*
 * Runnable that sends the user connection broadcast from the OTA screen's context. The settings
 * and reminder screens send the same action when no device is connected.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;

class OtaConnectBroadcaster implements Runnable
{
    final OtaActivity activity;

    OtaConnectBroadcaster(OtaActivity otaActivity)
    {
        super();
        activity = otaActivity;
    }

    @Override
    public void run()
    {
        Intent connect = new Intent("quasafen.user.connection");
        activity.sendBroadcast(connect);
    }
}
