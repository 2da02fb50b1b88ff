/*
 * When media playback finishes, moves the owning MusicPlayer on via playNext.
 */
package com.quasafen.dongha.util;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayer player;

	CompletionListener(MusicPlayer player) {
		this.player = player;
	}

	public void onCompletion(MediaPlayer mp) {
		player.playNext();
	}
}
