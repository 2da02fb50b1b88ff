/*
 * Confirm handler for the time dialog: it copies both pickers into the activity's fields and
 * returns them with result code 20.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;

class TimeOkListener implements android.view.View.OnClickListener{
	
	final com.quasafen.dongha.dialogActivity.DialogSetTime timeDialog; 
	
	TimeOkListener(com.quasafen.dongha.dialogActivity.DialogSetTime dialog)
	{
		super();
		timeDialog = dialog;
	}
	
	@Override
	public void onClick(android.view.View view) {
		timeDialog.hourPicker.clearFocus();
		timeDialog.minutePicker.clearFocus();
		timeDialog.hour = timeDialog.hourPicker.getValue();
		timeDialog.minute = timeDialog.minutePicker.getValue();

		Intent intent = new Intent();
		// Unlike the other dialogs, these go out as int extras, so 9:05 arrives as 9 and 5 and is
		// read with getIntExtra.
		intent.putExtra("hour", timeDialog.hour);
		intent.putExtra("minute", timeDialog.minute);
		timeDialog.setResult(20, intent);
		timeDialog.finish();
	}
}
