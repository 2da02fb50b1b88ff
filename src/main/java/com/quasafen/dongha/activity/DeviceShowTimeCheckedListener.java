package com.quasafen.dongha.activity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.quasafen.dongha.R;

/**
 * Stores the chosen display time (10, 20 or 30) and sends it in the "stimelen" extra of a
 * "quasafen.sleep.time" broadcast.
 */
class DeviceShowTimeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final DeviceShowTimeActivity activity;
	
	DeviceShowTimeCheckedListener(DeviceShowTimeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Intent sender=new Intent();
		 switch (checkedId) {
			case R.id.device_show_time_content1:
				sender.putExtra("stimelen", "10");
				activity.editor.putString("device_show_time", "10");
				break;
			case R.id.device_show_time_content2:
				sender.putExtra("stimelen", "20");
				activity.editor.putString("device_show_time", "20");
				break;
			case R.id.device_show_time_content3:
				sender.putExtra("stimelen", "30");
				activity.editor.putString("device_show_time", "30");
				break;
			default:
				break;
		}
		 
		// the first change comes from restoring the saved choice and is not sent
		if (activity.defaultSelected) {
			activity.editor.commit();
			sender.setAction("quasafen.sleep.time");
			activity.sendBroadcast(sender);
			activity.finish();
		}
		// Set after the first call, so only later changes are committed, broadcast and close the
		// screen.
		activity.defaultSelected = true;
	}

}
