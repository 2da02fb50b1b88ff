/*
 * Wraps a session URI together with a context. getLogUri appends an encoded "log" segment, and
 * toString returns the session URI.
 */
package no.nordicsemi.android.log;

import android.content.Context;
import android.net.Uri;

public class LogSession {
	final Context context;
	final Uri uri;
	
	LogSession(final Context context, final Uri uri){
		this.context=context;
		this.uri = uri;
	}
	
	public Uri getUri(){
		return uri;
	}
	
	public Uri getLogUri(){
		return uri.buildUpon().appendEncodedPath("log").build();
	}
	
	@Override
	public String toString(){
		return uri.toString();
	}
}
