/*
 * Runs an update check: it builds an UpdateChecker from update_url in the private "quasafen"
 * preferences, falling back to a built-in address, stores it on the activity and starts
 * checkUpdate.
 */
package com.quasafen.dongha.activity;

import android.content.Context;

import com.quasafen.dongha.util.UpdateChecker;

class MainFragmentUpdateTask implements Runnable {
    final MainFragmentActivity activity;

    MainFragmentUpdateTask(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateChecker = new UpdateChecker(this.activity.getSharedPreferences("quasafen", Context.MODE_PRIVATE)
                .getString("update_url", "http://updates.example/app_update.xml"), this.activity, 0);
        this.activity.updateChecker.checkUpdate();
    }
}
