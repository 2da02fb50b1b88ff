/*
 * Refreshes the exercise detail screen's connection icon when a "quasafen.connection" or
 * "quasafen.disconnection" broadcast arrives; any other action is ignored.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExerciseDetailReceiver extends BroadcastReceiver {
	private final ExerciseDetailActivity activity;
	
	ExerciseDetailReceiver(ExerciseDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("quasafen.disconnection".equals(intent.getAction())||"quasafen.connection".equals(intent.getAction())) {
			activity.updateConnectionIcon();
		}
	}

}
