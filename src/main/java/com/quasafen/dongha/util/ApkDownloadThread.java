/*
 * Downloads the update package named in the UpdateChecker's version info into the "download"
 * folder on external storage, on a background thread. Progress, completion and failure go to the
 * checker's handler as messages whose obj is 1, 0 or 2. The thread shares the checker's savePath,
 * progress and cancelled fields. The copy loop ends when the stream runs out or cancelled is set.
 */
package com.quasafen.dongha.util;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ApkDownloadThread extends Thread {
	public ApkDownloadThread(final UpdateChecker updateChecker) {
		super();
		owner = updateChecker;
	}

	public void run() {
		super.run();
		try {
			// When external storage is not mounted, nothing is downloaded and no message is sent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				final File sdcardDir = Environment
						.getExternalStorageDirectory();
				owner.savePath = sdcardDir + "/download";
				final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
						(String) owner.versionInfo.get("loadUrl")).openConnection();
				httpURLConnection.setReadTimeout(5000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setRequestProperty("Charser",
						"GBK,utf-8;q=0.7,*;q=0.3");
				final int length = httpURLConnection.getContentLength();
				final InputStream inputStream = httpURLConnection
						.getInputStream();
				final File dir = new File(owner.savePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				final File apkFile = new File(owner.savePath, owner.versionInfo.get("fileName")
						+ ".apk");
				// The file name from the version info must resolve to a path inside the download
				// folder, so a name such as "../x" is refused with an IOException.
				if (!apkFile.getCanonicalPath().startsWith(
						dir.getCanonicalPath() + File.separator)) {
					inputStream.close();
					throw new IOException("Invalid file name: "
							+ owner.versionInfo.get("fileName"));
				}
				final FileOutputStream fileOutputStream = new FileOutputStream(
						apkFile);
				final byte[] buffer = new byte[1024];
				int downloaded = 0;
				while (true) {
					final int read = inputStream.read(buffer);
					// At end of stream read returns -1, so it is clamped to 0 before being added
					// to the total.
					downloaded += Math.max(read, 0);
					// Percentage of bytes received, e.g. 512 of 2048 bytes gives 25; an unknown
					// content length (-1) gives 0.
					owner.progress = length > 0 ? (int) ((downloaded / (float) length) * 100.0f) : 0;
					final Message message = new Message();
					message.obj = 1;
					owner.handler.sendMessage(message);
					// The progress message above goes out before this check, so the final
					// percentage is posted before the done message with obj 0.
					if (read <= 0) {
						owner.downloadDialog.dismiss();
						final Message done = new Message();
						done.obj = 0;
						owner.handler.sendMessage(done);
						break;
					}
					fileOutputStream.write(buffer, 0, read);
					if (owner.cancelled == true) {
						break;
					}
				}
				fileOutputStream.close();
				inputStream.close();
			}
			return;
		} catch (final ConnectException | SocketTimeoutException ex) {
			owner.downloadDialog.dismiss();
			final Message message = new Message();
			message.obj = 2;
			owner.handler.sendMessage(message);
			return;
		} catch (final MalformedURLException ex) {
			ex.printStackTrace();
			return;
		} catch (final IOException ex) {
			ex.printStackTrace();
			owner.downloadDialog.dismiss();
			final Message message = new Message();
			message.obj = 2;
			owner.handler.sendMessage(message);
			return;
		}
	}

	final UpdateChecker owner;
}
