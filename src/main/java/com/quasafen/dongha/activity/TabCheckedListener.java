/*
 * Handles checks in the main activity's radio group. It first closes the static slideMenu if it is
 * open. For the exercise or sleep IDs it then slides the checkedView indicator, swaps the checked
 * state of children 1 and 4, and turns viewPager to page 0 or 1. The activity's slideOffset
 * carries the indicator's x between calls. MainPageChangeListener maps pages 0 and 1 to these same
 * children 1 and 4.
 */
package com.quasafen.dongha.activity;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class TabCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener{

	final MainFragmentActivity activity;
	
	TabCheckedListener(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {

		if (!MainFragmentActivity.slideMenu.isClosed()) {
			MainFragmentActivity.slideMenu.close();
		}

		// Any other checked ID only closes the menu.
		if (checkedId == R.id.radio_button_exercise
				|| checkedId == R.id.radio_button_exercise1
				|| checkedId == R.id.radio_button_exercise2) {
			if (activity.radioGroupMenu.getChildAt(0) != null) {
				
				// Moves from the last recorded x to child 0's left edge over 100 ms. fillAfter
				// keeps the indicator at the end position, since a TranslateAnimation does not
				// move the view itself.
				TranslateAnimation animation = new TranslateAnimation(activity.slideOffset, activity.radioGroupMenu.getChildAt(0).getLeft()	,0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				RadioButton compatibleRadioButton = (RadioButton) activity.radioGroupMenu.getChildAt(1);
				compatibleRadioButton.setChecked(true);
				compatibleRadioButton = (RadioButton) activity.radioGroupMenu.getChildAt(4);
				compatibleRadioButton.setChecked(false);
				animation.setFillAfter(true);
				activity.checkedView.startAnimation(animation);
				activity.viewPager.setCurrentItem(0);
				// Stored so that the next animation starts where this one ended.
				activity.slideOffset = activity.radioGroupMenu.getChildAt(0).getLeft();
			}

		} else if (checkedId == R.id.radio_button_sleep
				|| checkedId == R.id.radio_button_sleep1
				|| checkedId == R.id.radio_button_sleep2) {
			if (activity.radioGroupMenu.getChildAt(1) != null) {
				// The sleep target is the activity's halfWidth rather than a child's position.
				TranslateAnimation animation = new TranslateAnimation(activity.slideOffset, activity.halfWidth,0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				RadioButton compatibleRadioButton = (RadioButton) activity.radioGroupMenu.getChildAt(4);
				compatibleRadioButton.setChecked(true);
				compatibleRadioButton = (RadioButton) activity.radioGroupMenu.getChildAt(1);
				compatibleRadioButton.setChecked(false);
				animation.setFillAfter(true);
				activity.checkedView.startAnimation(animation);
				activity.viewPager.setCurrentItem(1);
				activity.slideOffset = activity.halfWidth;
				
			}
			
		}
		
	}
}
