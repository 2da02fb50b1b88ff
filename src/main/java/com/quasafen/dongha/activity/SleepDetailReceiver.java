/*
 * Refreshes the sleep detail screen's connection icon when a "quasafen.connection" or
 * "quasafen.disconnection" broadcast arrives; other actions are ignored.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SleepDetailReceiver extends BroadcastReceiver {
	private final SleepDetailActivity activity;

	SleepDetailReceiver(SleepDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("quasafen.disconnection".equals(intent.getAction())||"quasafen.connection".equals(intent.getAction())) {
			activity.updateConnectionIcon();
			
		}
	}
}
