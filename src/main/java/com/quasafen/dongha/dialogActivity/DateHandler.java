/*
 * Keeps the day picker's maximum matched to the chosen year and month whenever a message with what
 * 1 arrives.
 */
package com.quasafen.dongha.dialogActivity;

import android.os.Handler;
import android.os.Message;

class DateHandler extends Handler{
	final com.quasafen.dongha.dialogActivity.DialogSetDate dateDialog;

	DateHandler(com.quasafen.dongha.dialogActivity.DialogSetDate dialog)
	{
		super();
		dateDialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) { 
		if (msg.what == 1){
			dateDialog.selectedYear = dateDialog.yearPicker.getValue();
			dateDialog.selectedMonth = dateDialog.monthPicker.getValue();
			// The Gregorian leap rule picks the table: 2000 and 2024 are leap years and 1900 is
			// not, and month 2 reads index 1, giving 29 or 28.
			if (dateDialog.selectedYear % 4 == 0 && dateDialog.selectedYear % 100 != 0 ||  dateDialog.selectedYear % 400 == 0)
				dateDialog.dayPicker.setMaxValue(dateDialog.daysPerMonthLeap[dateDialog.selectedMonth-1]);
			else
				dateDialog.dayPicker.setMaxValue(dateDialog.daysPerMonth[dateDialog.selectedMonth-1]);
		}

	};
}
