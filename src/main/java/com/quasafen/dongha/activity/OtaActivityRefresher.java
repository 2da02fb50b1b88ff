/*
 * Wraps the OTA screen's refresh call in a Runnable so it can be queued and run later.
 */
package com.quasafen.dongha.activity;

class OtaActivityRefresher implements Runnable
{
    final OtaActivity activity;

    OtaActivityRefresher(OtaActivity otaActivity)
    {
        super();
        activity = otaActivity;
    }

    @Override
    public void run()
    {
        activity.refresh();
    }
}
