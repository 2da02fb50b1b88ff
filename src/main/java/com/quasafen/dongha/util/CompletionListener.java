package com.quasafen.dongha.util;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final ConnectionManager manager;

	CompletionListener(ConnectionManager manager) {
		this.manager = manager;
	}

	public void onCompletion(MediaPlayer mp) {
		manager.playNext();
	}
}
