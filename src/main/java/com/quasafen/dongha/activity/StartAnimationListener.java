/*
 * When the start animation ends, opens the main fragment screen if the activity's isStart flag is
 * set, otherwise the one-time start screen; start and repeat events do nothing.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.animation.Animation;

class StartAnimationListener implements Animation.AnimationListener {
	private final StartActivity activity;
	
	StartAnimationListener(StartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = null;
		if (activity.isStart) { 
			intent = new Intent(activity,MainFragmentActivity.class);
		} else {
			intent = new Intent(activity,OneTimeStartActivity.class);
		}
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
		// Finishing after starting the next screen takes the start screen off the back stack, so
		// Back does not return to it.
		activity.finish();
	}
}
