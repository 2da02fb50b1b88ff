/*
 * Confirm handler for the weight dialog: it returns the picker value as a whole-number string, for
 * example "72", with the result code onCreate chose: 60, 70, or 0 when not exactly one extra was
 * non-empty.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class WeightOkListener implements android.view.View.OnClickListener{

	final com.quasafen.dongha.dialogActivity.DialogSetCurrWeight weightDialog;

	WeightOkListener(com.quasafen.dongha.dialogActivity.DialogSetCurrWeight dialog)
	{
		super();
		weightDialog = dialog;
	}

	@Override
	public void onClick(android.view.View view) {
		weightDialog.picker.clearFocus();
		weightDialog.weight = weightDialog.picker.getValue();

		Intent intent = new Intent();
		intent.putExtra("weight", "" + weightDialog.weight);
		weightDialog.setResult(weightDialog.targetType, intent);
		weightDialog.finish();
	}
}
