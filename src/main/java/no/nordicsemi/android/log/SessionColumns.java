/*
 * Contract for sessions: its URI is the root content URI plus "/session", and BaseColumns adds the
 * _ID and _COUNT column names.
 */
package no.nordicsemi.android.log;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SessionColumns implements BaseColumns {
	public static final Uri sessionUri =
			Uri.withAppendedPath(LogContract.contentUri, "session");	
}
