/*
 * Polling step for the date dialog: it compares the year and month pickers with the values the
 * handler last applied, sends a what-1 message when either differs, then posts itself again 5000
 * ms later.
 */
package com.quasafen.dongha.dialogActivity;

import android.os.Message;

class DateRefreshTask implements Runnable{

	final com.quasafen.dongha.dialogActivity.DialogSetDate dateDialog;

	DateRefreshTask(com.quasafen.dongha.dialogActivity.DialogSetDate dialog)
	{
		super();
		dateDialog = dialog;
	}

	@Override
	public void run() {
		// On the first run selectedYear is still 0, outside the 1900 to 2100 year range, so a
		// message is always sent and the day maximum is set once at start.
		if ((dateDialog.yearPicker != null && dateDialog.monthPicker != null) && 
				(dateDialog.selectedYear != dateDialog.yearPicker.getValue() || 
						dateDialog.selectedMonth != dateDialog.monthPicker.getValue()))
		{
			Message message = new Message();
			message.what = 1;
			dateDialog.refreshHandler.sendMessage(message);
		}
		dateDialog.refreshHandler.postDelayed(dateDialog.refreshTask, 5000);
	}
}
