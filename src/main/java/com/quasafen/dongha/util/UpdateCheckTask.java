package com.quasafen.dongha.util;

import android.os.Message;

import java.io.InputStream;

class UpdateCheckTask implements Runnable {
	final UpdateChecker manager;

	UpdateCheckTask(UpdateChecker manager) {
		this.manager = manager;
	}

	public void run() {
		boolean failed = true;
		try {
			InputStream stream = HttpHelper.getStream(
					HttpHelper.request(manager.updateUrl, null, 2));
			if (stream != null) {

				VersionInfoParser parser = new VersionInfoParser();
				manager.versionInfo = parser.parse(stream);
				System.out.println(manager.versionInfo.get("versionCode"));
				failed = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Message message = new Message();
			// a failed check is told (as a failed download is) only to a user who asked for it
			message.obj = failed && manager.checkMode != 0 ? 2 : 3;
			manager.handler.sendMessage(message);
		}
	}
}
