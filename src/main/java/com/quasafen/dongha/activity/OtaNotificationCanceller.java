/*
 * Runnable that removes the notification with id 283 using the OTA screen's context.
 */
package com.quasafen.dongha.activity;

import android.app.NotificationManager;
import android.content.Context;

class OtaNotificationCanceller implements Runnable
{
    final OtaActivity activity;

    OtaNotificationCanceller(OtaActivity otaActivity)
    {
        super();
        activity = otaActivity;
    }

    @Override
    public void run()
    {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancel matches only a notification posted with this id and no tag; if none is showing,
        // nothing happens.
        notificationManager.cancel(283);
    }
}
