/*
 * Cancel handler for the time dialog: it finishes with result code 50 and an empty intent, so the
 * caller receives no hour or minute.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class TimeCancelListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetTime timeDialog; 
	
	TimeCancelListener(com.quasafen.dongha.dialogActivity.DialogSetTime dialog)
	{
		super();
		timeDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		Intent intent = new Intent();
		timeDialog.setResult(50, intent);
		timeDialog.finish();
	}
}
