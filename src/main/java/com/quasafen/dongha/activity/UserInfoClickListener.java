/*
 * Click handler for UserInfoActivity that works like SetUserInfoClickListener. Any click outside
 * the name views first ends name editing and saves user_name. The switch then opens the value
 * dialogs, the photo chooser or the name editor. Choosing a sex here also calls calculateBmi, and
 * the walk dialog gets its value from walkLongView.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;
import com.quasafen.dongha.dialogActivity.DialogSetCurrWeight;
import com.quasafen.dongha.dialogActivity.DialogSetDate;
import com.quasafen.dongha.dialogActivity.DialogSetHeight;
import com.quasafen.dongha.dialogActivity.DialogSetWalk;

class UserInfoClickListener implements View.OnClickListener {
	private final UserInfoActivity activity;
	
	UserInfoClickListener(UserInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Runs for return_back too, so leaving the screen commits the typed name before finish.
		if (v.getId() != R.id.ed_name_user_info
				&& v.getId() != R.id.tv_name_user_info) {
			activity.infoLayout.setFocusable(true);
			activity.infoLayout.setFocusableInTouchMode(true);
			activity.infoLayout.requestFocus();
			activity.nameEdit.setFocusable(false);
			activity.nameEdit.setFocusableInTouchMode(false);
			activity.nameEdit.setVisibility(View.GONE);
			activity.nameView.setVisibility(View.VISIBLE);
			// The text is trimmed before it is shown and saved, so an empty field stores an empty
			// user_name.
			activity.nameView.setText(activity.nameEdit.getText().toString().trim()+ "");
			activity.editor.putString("user_name", activity.nameEdit.getText().toString().trim() + "");
			activity.editor.commit();
		}
		
		switch (v.getId()) {
		case R.id.return_back:
			activity.finish();
			break;
		case R.id.user_info_image:
			activity.showPhotoDialog();
			break;
		case R.id.tv_name_user_info:
			// Skipped by the saving block above, so switching to edit mode does not save the name
			// shown so far.
			activity.nameView.setVisibility(View.GONE);
			activity.nameEdit.setVisibility(View.VISIBLE);
			activity.nameEdit.setFocusable(true);
			activity.nameEdit.setFocusableInTouchMode(true);
			activity.nameEdit.requestFocus();
			break;
		case R.id.man_user_info:
			activity.updateSexView("true");
			// Runs after each sex change, once updateSexView has been called with "true" or
			// "false".
			activity.calculateBmi();
			break;
		case R.id.woman_user_info:
			activity.updateSexView("false");
			activity.calculateBmi();
			break;
		case R.id.user_info_ly1:
			Intent dateIntent = new Intent(activity, DialogSetDate.class);
			dateIntent.putExtra("date", activity.birthdayView.getText().toString().trim());
			// Birthday uses request code 200, and the three dialogs below share 100, as in the
			// first-run screen.
			activity.startActivityForResult(dateIntent, 200);
			break;
		case R.id.user_info_ly2:
			Intent heightIntent = new Intent(activity, DialogSetHeight.class);
			heightIntent.putExtra("height", activity.heightView.getText().toString().trim());
			activity.startActivityForResult(heightIntent, 100);
			break;
		case R.id.user_info_ly3:
			Intent weightIntent = new Intent(activity, DialogSetCurrWeight.class);
			weightIntent.putExtra("weight", activity.weightView.getText().toString().trim());
			activity.startActivityForResult(weightIntent, 100);
			break;

		case R.id.user_info_ly4:
			Intent walkIntent = new Intent(activity, DialogSetWalk.class);
			walkIntent.putExtra("walk", activity.walkLongView.getText().toString().trim());
			activity.startActivityForResult(walkIntent, 100);
			break;
		default:
			break;
		}
	}
}
