/*
 * Handles taps on ExerciseTrendFragment's views. A tap while the slide menu is open only closes
 * it. Otherwise the update button starts FrashActivity for a result, which the fragment reloads on
 * result code 10. The main layout opens ExerciseDetailActivity with the current date as the "date"
 * extra, and the start button opens OnStartExerciseActivity.
 */
package com.quasafen.dongha.fragment;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.activity.ExerciseDetailActivity;
import com.quasafen.dongha.activity.FrashActivity;
import com.quasafen.dongha.activity.OnStartExerciseActivity;
import com.quasafen.dongha.activity.R;

class ExerciseTrendClickListener implements View.OnClickListener {
	final ExerciseTrendFragment fragment;

	ExerciseTrendClickListener(ExerciseTrendFragment fragment) {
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
			 Intent intent = new Intent(fragment.context, FrashActivity.class);
			 // The fragment does not check request code 0; only the result code matters there.
			 fragment.startActivityForResult(intent, 0);
			break;
		case R.id.relativeLayout:
			 Intent detailIntent = new Intent(fragment.context,
			 ExerciseDetailActivity.class);
			 detailIntent.putExtra("date", fragment.date);
			 fragment.startActivity(detailIntent);
			break;

		case R.id.main_start_walking:

			Intent walkingIntent = new Intent(fragment.context,
					OnStartExerciseActivity.class);
			fragment.startActivity(walkingIntent);
			break;
		default:
			break;
		}
		}
	}
}
