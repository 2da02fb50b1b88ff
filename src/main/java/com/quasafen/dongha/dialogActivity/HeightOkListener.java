/*
 * Confirm handler for the height dialog: it reads the picker into the activity's height field and
 * returns it as a string extra, for example "175", with result code 20.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class HeightOkListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetHeight heightDialog; 
	
	HeightOkListener(com.quasafen.dongha.dialogActivity.DialogSetHeight dialog)
	{
		super();
		heightDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		heightDialog.picker.clearFocus();
		heightDialog.height = heightDialog.picker.getValue();

		Intent intent = new Intent();
		intent.putExtra("height", "" + heightDialog.height);

		heightDialog.setResult(20, intent);
		heightDialog.finish();
	}
}
