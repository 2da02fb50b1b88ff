/*
 * Handles the trend screen's toolbar clicks. Back finishes the activity, and the bind control
 * refreshes the bind icon, then either broadcasts a connection request when not connected or shows
 * a toast that binding is already done.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class ExerciseTrendClickListener implements View.OnClickListener {
    final ExerciseTrendActivity activity;

    ExerciseTrendClickListener(ExerciseTrendActivity exerciseTrendActivity) {
        this.activity = exerciseTrendActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                this.activity.finish();
                return;
            case R.id.bind_menu:
                // The icon is refreshed before connected is read, whichever branch follows.
                this.activity.updateBindIcon();
                if (!this.activity.connected) {
                    Intent intent = new Intent("quasafen.user.connection");
                    this.activity.sendBroadcast(intent);
                    return;
                }
                this.activity.toastHelper.show(this.activity.getResources().getString(R.string.menu_main_bind_ok));
            default:
        }
    }
}
