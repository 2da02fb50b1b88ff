/*
 * Cancel handler for the height dialog: it finishes with result code 50 and an empty intent, the
 * same code every dialog's cancel handler here uses, so no height is returned.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class HeightCancelListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetHeight heightDialog; 
	
	HeightCancelListener(com.quasafen.dongha.dialogActivity.DialogSetHeight dialog)
	{
		super();
		heightDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		Intent intent = new Intent();
		heightDialog.setResult(50, intent);
		heightDialog.finish();
	}
}
