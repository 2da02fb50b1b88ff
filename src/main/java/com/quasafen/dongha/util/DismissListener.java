/*
 * Dialog button handler that only dismisses its dialog; it serves as the postpone button of the
 * update prompt.
 */
package com.quasafen.dongha.util;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener{
	final UpdateChecker manager;
	DismissListener(UpdateChecker manager){
		this.manager = manager;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
