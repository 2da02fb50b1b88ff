/*
 * Closes the device display-time screen on any click it receives, whichever view was tapped.
 */
package com.quasafen.dongha.activity;

import android.view.View;

class DeviceShowTimeClickListener implements View.OnClickListener {
	private final DeviceShowTimeActivity activity;
	
	DeviceShowTimeClickListener(DeviceShowTimeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
