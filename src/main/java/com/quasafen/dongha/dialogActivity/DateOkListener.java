/*
 * Confirm handler for the date dialog: it stops the refresh loop, corrects the day range for the
 * current year and month, then returns the three picker values as string extras with result code
 * 40.
 */
package com.quasafen.dongha.dialogActivity;

import android.content.Intent;
import android.os.Message;

class DateOkListener implements android.view.View.OnClickListener{

	final com.quasafen.dongha.dialogActivity.DialogSetDate dateDialog; 

	DateOkListener(com.quasafen.dongha.dialogActivity.DialogSetDate dialog)
	{
		super();
		dateDialog = dialog;
	}

	@Override
	public void onClick(android.view.View view) {
		dateDialog.refreshHandler.removeCallbacks(dateDialog.refreshTask);
		dateDialog.refreshTask = null;
		dateDialog.yearPicker.clearFocus();
		dateDialog.monthPicker.clearFocus();
		dateDialog.dayPicker.clearFocus();
		// The day maximum is matched to the chosen month now, not only at the next refresh.
		dateDialog.refreshHandler.handleMessage(Message.obtain(dateDialog.refreshHandler, 1));
		dateDialog.year = dateDialog.yearPicker.getValue();
		dateDialog.month = dateDialog.monthPicker.getValue();
		dateDialog.day = dateDialog.dayPicker.getValue();

		Intent intent = new Intent();
		// Values go out as decimal strings without padding, so a picked year 2015, month 3 and day
		// 7 become "2015", "3" and "7".
		intent.putExtra("year", "" + dateDialog.year);
		intent.putExtra("month", "" + dateDialog.month);
		intent.putExtra("day", "" + dateDialog.day);

		dateDialog.setResult(40, intent);
		dateDialog.finish();
	}
	
}
