/*
 * Handles the exercise target screen's bind menu, back button and walk-number save; the bind menu
 * refreshes the icon, then asks for a connection or reports one.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class ExerciseTargetClickListener implements View.OnClickListener {
	private final ExerciseTargetActivity activity;
	
	ExerciseTargetClickListener(ExerciseTargetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_menu:
			activity.updateBindIcon();
			if (!activity.connected) {
				Intent intent = new Intent("quasafen.user.connection");
				activity.sendBroadcast(intent);
			}else {
				activity.toastHelper.show(activity.getResources().getString(R.string.menu_main_bind_ok));
			}
			break;
		case R.id.return_back:
			activity.finish();
			break;
		case R.id.exercise_target_save_walk_number:
			// The field must hold only an integer after trimming. Empty or non-numeric text makes
			// parseInt throw before anything is stored, and a valid value is committed at once
			// rather than staged.
			activity.editor.putInt("target_walk_num", Integer.parseInt(activity.walkNumView.getText().toString().trim()));
			activity.editor.commit();
			activity.toastHelper.show(activity.getResources().getString(R.string.update_success));
			activity.finish();
			break;
		default:
			break;
		}
	}

}
