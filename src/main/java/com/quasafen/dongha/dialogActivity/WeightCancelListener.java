/*
 * Cancel handler for the weight dialog: it finishes with result code 50 and an empty intent,
 * whichever extra seeded the picker.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class WeightCancelListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetCurrWeight weightDialog; 
	
	WeightCancelListener(com.quasafen.dongha.dialogActivity.DialogSetCurrWeight dialog)
	{
		super();
		weightDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		Intent intent = new Intent();
		weightDialog.setResult(50, intent);
		weightDialog.finish();
	}
}
