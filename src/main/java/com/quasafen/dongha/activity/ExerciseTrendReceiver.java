/*
 * Keeps the trend screen's bind icon in step with the link state: either the connection or the
 * disconnection broadcast calls updateBindIcon, and other actions are ignored.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExerciseTrendReceiver extends BroadcastReceiver {
    final ExerciseTrendActivity activity;

    ExerciseTrendReceiver(ExerciseTrendActivity exerciseTrendActivity) {
        this.activity = exerciseTrendActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (("quasafen.disconnection".equals(intent.getAction())) || ("quasafen.connection".equals(intent.getAction()))) {
            this.activity.updateBindIcon();
        }
    }
}
