package com.quasafen.dongha.activity;

import android.os.Environment;

/**
 * The avatar dialog's choices on the profile screen: as on the first run, but the camera's photo
 * goes into DCIM/Camera/avatar.jpg.
 */
class PhotoDialogClickListener extends PhotoChoiceListener {

	PhotoDialogClickListener(UserInfoActivity activity) {
		super(activity, Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM
				+ "/Camera/avatar.jpg");
	}
}
