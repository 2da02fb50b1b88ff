/*
 * Receives update messages keyed by an Integer in msg.obj. 0 announces the finished download and
 * installs it. 1 copies manager.progress into the bar. 2 shows a timeout toast. 3 shows either the
 * update prompt or an up-to-date toast.
 */
package com.quasafen.dongha.util;

import android.os.Handler;
import android.os.Message;

import com.quasafen.dongha.activity.R;

class UpdateHandler extends Handler {
	
	final UpdateChecker manager;

	UpdateHandler(UpdateChecker manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a non-null Integer, because it is unboxed directly.
		switch ((Integer)msg.obj) {
			case 0: // download finished
				manager.toastHelper.show(manager.context.getResources().getString(R.string.update_version_finish));
				manager.installApk();
				break;
			case 1: // download progress
				manager.progressBar.setProgress(manager.progress);
				break;
			case 2: // download or asked-for check failed
				manager.toastHelper.show(manager.context.getResources().getString(R.string.main_menu_network_connection_timeout));
				break;
			case 3: // version info received
				if (manager.hasNewVersion()) {
					manager.showUpdateDialog();
				}else {
					// The up-to-date toast appears only for checks with a non-zero checkMode.
					if (0 != manager.checkMode) {
						manager.toastHelper.show(manager.context.getResources().getString(R.string.update_version_loast));
					}
				}
			default:
				break;
		}
	}
}
