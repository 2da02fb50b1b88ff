/*
 * Handles the sleep detail screen's bind menu and back button; clicks on other views are ignored.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class SleepDetailClickListener implements View.OnClickListener {
	private final SleepDetailActivity activity;
	
	SleepDetailClickListener(SleepDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_menu:
			activity.updateConnectionIcon();
			// Here connectionState decides whether to broadcast "quasafen.user.connection" or show
			// the bound message through toastUtil.
			if (!activity.connectionState) {
				Intent intent = new Intent("quasafen.user.connection");
				activity.sendBroadcast(intent);
			}else {
				activity.toastUtil.show(activity.getResources().getString(R.string.menu_main_bind_ok));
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
