package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The avatar dialog's choices on the first-run profile: user_info_photo1 picks from the gallery
 * (request 1), user_info_photo2 takes a photo into avatar.jpg in external storage (request 2).
 */
class PhotoChoiceListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String photoPath;

	PhotoChoiceListener(OneTimeStartSetUserInfoActivity activity) {
		this(activity, Environment.getExternalStorageDirectory() + "/avatar.jpg");
	}

	PhotoChoiceListener(Activity activity, String photoPath) {
		this.activity = activity;
		this.photoPath = photoPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(intent, 2);
		}
	}
}
