package com.quasafen.dongha.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user's avatar, kept as avatar.jpg in the app's files dir (the profile screens save the
 * cropped photo there).
 */
public class AvatarLoader {

	/**
	 * @return the saved avatar, or null when there is none
	 */
	public static Bitmap getAvatar(Context context) {
		try {
			FileInputStream in = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/avatar.jpg");
			Bitmap avatar = BitmapFactory.decodeStream(in);
			in.close();
			return avatar;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap loadAvatar(Context context) {
		return getAvatar(context);
	}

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
