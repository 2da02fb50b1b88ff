/*
 * Cancel handler for the walk dialog: it finishes with result code 50 and an empty intent, so the
 * caller receives no walk value.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class WalkCancelListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetWalk walkDialog; 
	
	WalkCancelListener(com.quasafen.dongha.dialogActivity.DialogSetWalk dialog)
	{
		super();
		walkDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		Intent intent = new Intent();
		walkDialog.setResult(50, intent);
		walkDialog.finish();
	}
}
