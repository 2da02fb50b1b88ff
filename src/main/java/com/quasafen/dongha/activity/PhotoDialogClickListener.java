package com.quasafen.dongha.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The avatar dialog's choices on the profile screen: user_info_photo1 picks from the gallery
 * (request 1), user_info_photo2 takes a photo into DCIM/Camera/avatar.jpg (request 2).
 */
class PhotoDialogClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PhotoDialogClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()
					+ "/" + Environment.DIRECTORY_DCIM + "/Camera/avatar.jpg")));
			activity.startActivityForResult(intent, 2);
		}
	}
}
