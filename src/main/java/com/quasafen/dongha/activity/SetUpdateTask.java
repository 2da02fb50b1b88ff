/*
 * Runnable that builds an update checker for the settings screen and starts a check, reading the
 * update address from the quasafen preferences.
 */
package com.quasafen.dongha.activity;

import android.content.Context;

import com.quasafen.dongha.util.UpdateChecker;

class SetUpdateTask implements Runnable
{
    final SetActivity activity;

    SetUpdateTask(SetActivity setactivity)
    {
        super();
        activity = setactivity;
    }

    @Override
    public void run()
    {
        // The built-in address is used when no update_url is stored, and the checker is kept on
        // the screen's updateChecker field.
        activity.updateChecker = new UpdateChecker(activity.getSharedPreferences("quasafen", Context.MODE_PRIVATE)
                .getString("update_url", "http://updates.example/app_update.xml"), activity, 1);
        activity.updateChecker.checkUpdate();
    }
}
