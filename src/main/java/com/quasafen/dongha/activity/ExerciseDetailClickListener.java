/*
 * Handles the exercise detail screen's bind menu and back button; clicks on other views are
 * ignored.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class ExerciseDetailClickListener implements View.OnClickListener {
	private final ExerciseDetailActivity activity;
	
	ExerciseDetailClickListener(ExerciseDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_menu:
			activity.updateConnectionIcon();
			// If not connected, a "quasafen.user.connection" broadcast asks for a link. Otherwise
			// only a bound message is shown.
			if (!activity.connected) {
				Intent intent = new Intent("quasafen.user.connection");
				activity.sendBroadcast(intent);
			}else {
				activity.helper.show(activity.getResources().getString(R.string.menu_main_bind_ok));
			}
			break;
		case R.id.return_back:
			activity.finish();
			break;

		default:
			break;
		}
	}

}
