package com.quasafen.dongha.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user's avatar, kept as avatar.jpg in the app's files dir.
 */
public class AvatarLoader {

	/** The saved avatar, or null when there is none. */
	public static Bitmap getAvatar(Context context) {
		File file = new File(context.getFilesDir(), "avatar.jpg");
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static Bitmap loadAvatar(Context context) {
		return getAvatar(context);
	}

	/** Writes the bitmap as a JPEG to path. */
	public static void save(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveAvatar(Bitmap bitmap, String path) {
		save(bitmap, path);
	}
}
