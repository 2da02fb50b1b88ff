/*
 * Holds the root content URI of the log provider, which the session URIs extend.
 */
package no.nordicsemi.android.log;

import android.net.Uri;

public class LogContract {
	public static final Uri contentUri =
			Uri.parse("content://no.nordicsemi.android.log");
	
}
