package com.quasafen.dongha.activity;

import android.app.NotificationManager;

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
        NotificationManager notificationCancle = (NotificationManager) activity.getSystemService("notification");
        notificationCancle.cancel(283);
    }
}
