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
        NotificationManager notificationCancle = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationCancle.cancel(283);
    }
}
