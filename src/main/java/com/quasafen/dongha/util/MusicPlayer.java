/*
 * Builds a playlist of audio file paths from the device's external media store, sorted by title
 * key, and plays entries through one shared MediaPlayer. The constructor fills the list. After
 * that, playRandom and playNext choose an entry and both pass it to playFile, which reloads the
 * player. The position field is used only by playNext, and release must be the last call.
 */
package com.quasafen.dongha.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore.Audio.Media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayer {
	
	private MediaPlayer mediaPlayer = null;
	private List playlist = null;
	private int position = 0;
	
	public MusicPlayer(Context ct){
		
		// Any exception while building the player or reading the cursor is caught here, so the
		// object keeps whatever playlist entries were added before the failure.
		try{
			
			mediaPlayer  = new MediaPlayer();
			playlist = new ArrayList();
			
			ContentResolver cr = ct.getContentResolver();
			
			if (cr != null) {
			
			   final Cursor cu = cr.query(Media.EXTERNAL_CONTENT_URI, null,
			    null, null, Media.TITLE_KEY);
			   
			   while (cu.moveToNext()) {
			    // Each entry is the DATA column, the file path that playFile later passes to
			    // setDataSource.
			    playlist.add(cu.getString(cu.getColumnIndexOrThrow(Media.DATA)));
			   }
			   cu.close();
			}
		}catch(Exception e){}
	}
		
	private void playFile(String path) {
		try {
			// reset puts the player back to its idle state, so a new source can be set whatever
			// was playing before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.getDuration();
			
			// The listener is given this player object.
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		
		} catch (IOException e) {
		}
	}
	
	public void pause(){

		// The isPlaying check means a player that is stopped or not yet started is left as it is.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	public void playRandom(){
		if(playlist.size()>0){
			Random rdm = new Random();
			int next = rdm.nextInt(playlist.size());
			if(playlist.size()>0){
				
				playFile((String)playlist.get(next));
			}
		}
	}

	public void playNext(){
		System.out.println(playlist.size()+"-----长度");
    	// position is incremented before it is used, so from 0 the first call plays entry 1. With
    	// 3 entries, the calls play 1, 2, 0, 1. With an empty list, position wraps to 0 and
    	// nothing plays.
    	if(++position>=playlist.size()){
    		position=0;
    	}
    	if(playlist.size()>0) playFile((String)playlist.get(position));
	}
	
	public void release(){
		// After release this object's player can't be used again.
		mediaPlayer.stop();
		mediaPlayer.release();
	}
}
