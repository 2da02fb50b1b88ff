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
				final int n = httpURLConnection.getContentLength();
				final InputStream inputStream = httpURLConnection
						.getInputStream();
				final File file = new File(owner.savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				final File file2 = new File(owner.savePath, owner.versionInfo.get("fileName")
						+ ".apk");
				if (!file2.getCanonicalPath().startsWith(
						file.getCanonicalPath() + File.separator)) {
					inputStream.close();
					throw new IOException("Invalid file name: "
							+ owner.versionInfo.get("fileName"));
				}
				final FileOutputStream fileOutputStream = new FileOutputStream(
						file2);
				final byte[] array = new byte[1024];
				int n2 = 0;
				while (true) {
					final int read = inputStream.read(array);
					n2 += Math.max(read, 0);
					owner.progress = n > 0 ? (int) ((n2 / (float) n) * 100.0f) : 0;
					final Message message = new Message();
					message.obj = 1;
					owner.handler.sendMessage(message);
					if (read <= 0) {
						owner.downloadDialog.dismiss();
						final Message message2 = new Message();
						message2.obj = 0;
						owner.handler.sendMessage(message2);
						break;
					}
					fileOutputStream.write(array, 0, read);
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
			final Message message3 = new Message();
			message3.obj = 2;
			owner.handler.sendMessage(message3);
			return;
		} catch (final MalformedURLException ex2) {
			ex2.printStackTrace();
			return;
		} catch (final IOException ex3) {
			ex3.printStackTrace();
			owner.downloadDialog.dismiss();
			final Message message4 = new Message();
			message4.obj = 2;
			owner.handler.sendMessage(message4);
			return;
		}
	}

	final UpdateChecker owner;
}
