/*
 * Dialog click handler that dismisses the dialog, sets the UpdateChecker's cancelled flag, which
 * stops a running download loop, and finishes every registered activity.
 */
package com.quasafen.dongha.util;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	ExitConfirmListener(final UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	public void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.dismiss();
		owner.cancelled = true;
		AppManager.getInstance().finishAll();
	}

	final UpdateChecker owner;
}
