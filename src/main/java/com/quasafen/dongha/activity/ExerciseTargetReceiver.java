/*
 * Keeps the exercise target screen's bind icon in step with the link: connection and disconnection
 * broadcasts both call updateBindIcon, and other actions are ignored.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExerciseTargetReceiver extends BroadcastReceiver {
	private final ExerciseTargetActivity activity;
	
	ExerciseTargetReceiver(ExerciseTargetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("quasafen.disconnection".equals(intent.getAction())) {
			activity.updateBindIcon();
		}else if ("quasafen.connection".equals(intent.getAction())) {
			activity.updateBindIcon();
		}
	}

}
