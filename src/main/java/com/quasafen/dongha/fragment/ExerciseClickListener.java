/*
 * Routes taps on the summary fragment's views; any tap while its slide menu is open only closes
 * the menu.
 */
package com.quasafen.dongha.fragment;

import android.view.View;

import com.quasafen.dongha.activity.R;

class ExerciseClickListener implements View.OnClickListener {
	/**
	 * Read at tap time, so the listener sees the fragment's current slide menu.
	 */
	final ExerciseSummaryFragment fragment;

	ExerciseClickListener(ExerciseSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// 菜单打开时先关闭菜单
		if(!fragment.slideMenu.isMenuClosed())
			fragment.slideMenu.closeMenu();
		else{
		switch (view.getId()) {
		case R.id.main_btn_update:
			break;
		case R.id.relativeLayout:
			break;

		case R.id.main_start_walking:

			break;
		default:
			break;
		}
		}
	}
}
