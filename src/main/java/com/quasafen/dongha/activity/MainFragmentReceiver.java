/*
 * Routes app broadcasts to the main activity. Music commands go to the shared static music player,
 * but only while playMusicState is 1. Link changes reload that play state, and step data notifies
 * the fragments. A system locale change restarts the app when the language preference is 3.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainFragmentReceiver extends BroadcastReceiver {
    final MainFragmentActivity activity;

    MainFragmentReceiver(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		if ("quasafen.music.next".equals(intent.getAction())) {
            if (this.activity.playMusicState == 1) {
                MainFragmentActivity.musicPlayer.playNext();
            }
        } else if ("quasafen.music.play".equals(intent.getAction())) {
            if (this.activity.playMusicState == 1) {
                MainFragmentActivity.musicPlayer.playRandom();
            }
        } else if ("quasafen.music.stop".equals(intent.getAction())) {
            if (this.activity.playMusicState == 1) {
                MainFragmentActivity.musicPlayer.pause();
            }
        } else if (("quasafen.disconnection".equals(intent.getAction())) || ("quasafen.connection".equals(intent.getAction()))) {
            this.activity.loadPlayState();
        } else if ("quasafen.data.steps".equals(intent.getAction())) {
            this.activity.notifyFragments();
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            // 3 is also the default used when no language is saved, so an unset preference
            // restarts too.
            if (this.activity.prefs.getInt("language", 3) == 3) {

				// Before the restart the player is released, the receiver is unregistered and
				// connection_state is saved as false, so the new instance starts unconnected;
				// commit writes the preference synchronously before System.exit ends the process.
				MainFragmentActivity.musicPlayer.release();

				this.activity.unregisterReceiver(this.activity.receiver);
                this.activity.prefsEditor.putBoolean("connection_state", false);
                this.activity.prefsEditor.commit();
                Intent localIntent = new Intent(this.activity, MainFragmentActivity.class);
                this.activity.startActivity(localIntent);
                this.activity.finish();
                System.exit(0);
            }
        }
    }
}
