/*
 * Positive button of the update prompt: closes the prompt, then opens the download dialog, which
 * starts the APK download.
 */
package com.quasafen.dongha.util;

import android.content.DialogInterface;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener{
	final UpdateChecker manager;
	UpdateConfirmListener(UpdateChecker manager){
		this.manager = manager;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//显示下载对话框
		manager.showDownloadDialog();
	}
}
