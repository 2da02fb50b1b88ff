/*
 * Confirm handler for the walk dialog: it reads the picker into the walk field and returns it as a
 * string extra, for example "45", with result code 200.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class WalkOkListener implements android.view.View.OnClickListener{

	final com.quasafen.dongha.dialogActivity.DialogSetWalk walkDialog;

	WalkOkListener(com.quasafen.dongha.dialogActivity.DialogSetWalk dialog)
	{
		super();
		walkDialog = dialog;
	}

	@Override
	public void onClick(android.view.View view) {
		walkDialog.picker.clearFocus();
		walkDialog.walk = walkDialog.picker.getValue();

		Intent intent = new Intent();
		intent.putExtra("walk", "" + walkDialog.walk);

		walkDialog.setResult(200, intent);
		walkDialog.finish();
	}
}
