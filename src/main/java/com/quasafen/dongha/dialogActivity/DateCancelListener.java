/*
 * Cancel handler for the date dialog: it stops the refresh loop, then finishes with result code 50
 * and an empty intent, so no date is returned.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class DateCancelListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetDate dateDialog; 
	
	DateCancelListener(com.quasafen.dongha.dialogActivity.DialogSetDate dialog)
	{
		super();
		dateDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		// The queued refresh is removed before finishing so no more picker checks run for an
		// activity that is closing.
		dateDialog.refreshHandler.removeCallbacks(dateDialog.refreshTask);
		dateDialog.refreshTask = null;
		Intent intent = new Intent();
		dateDialog.setResult(50, intent);
		dateDialog.finish();
	}
}
