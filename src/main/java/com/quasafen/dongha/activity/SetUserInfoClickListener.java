/*
 * Click handler for the first-run user-info screen. Any click outside the name text and the name
 * field first ends name editing: focus moves to the info layout, the edit field is hidden, and its
 * trimmed text is shown and saved as user_name. The switch then opens dialog activities for
 * birthday, height, weight and walk, passing each current value as an extra. It can also put the
 * name into edit mode, set the sex, open the photo chooser or move on to the target step.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;
import com.quasafen.dongha.dialogActivity.DialogSetCurrWeight;
import com.quasafen.dongha.dialogActivity.DialogSetDate;
import com.quasafen.dongha.dialogActivity.DialogSetHeight;
import com.quasafen.dongha.dialogActivity.DialogSetWalk;

class SetUserInfoClickListener implements View.OnClickListener {
    final OneTimeStartSetUserInfoActivity activity;

    SetUserInfoClickListener(OneTimeStartSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the name views skip this block, so editing can start without saving. For
        // example, a click on the birthday row saves the name typed so far before opening the date
        // dialog.
        if (view.getId() != R.id.ed_name_user_info && view.getId() != R.id.tv_name_user_info) {
            this.activity.infoLayout.setFocusable(true);
            this.activity.infoLayout.setFocusableInTouchMode(true);
            this.activity.infoLayout.requestFocus();
            this.activity.nameEdit.setFocusable(false);
            this.activity.nameEdit.setFocusableInTouchMode(false);
            this.activity.nameEdit.setVisibility(View.GONE);
            this.activity.nameView.setVisibility(View.VISIBLE);
            // An empty field shows and saves an empty user_name.
            this.activity.nameView.setText(this.activity.nameEdit.getText().toString().trim() + "");
            // The name is committed on every other click, including return_back, so leaving the
            // screen keeps the typed name.
            this.activity.editor.putString("user_name", this.activity.nameEdit.getText().toString()
                    .trim() + "");
            this.activity.editor.commit();
        }
        switch (view.getId()) {
            case R.id.return_back:
                this.activity.finish();
                break;

            case R.id.user_info_ly1:
                Intent dateIntent = new Intent(this.activity, DialogSetDate.class);
                dateIntent.putExtra("date", this.activity.birthdayView.getText().toString()
                        .trim());
                // Birthday uses request code 200, while the height, weight and walk dialogs all
                // use 100. Those three results cannot be told apart by request code alone.
                this.activity.startActivityForResult(dateIntent, 200);
                break;
            case R.id.user_info_ly2:
                Intent heightIntent = new Intent(this.activity,
                        DialogSetHeight.class);
                heightIntent.putExtra("height", this.activity.heightView.getText()
                        .toString().trim());
                this.activity.startActivityForResult(heightIntent, 100);
                break;
            case R.id.user_info_ly3:
                Intent weightIntent = new Intent(this.activity,
                        DialogSetCurrWeight.class);
                weightIntent.putExtra("weight", this.activity.weightView.getText()
                        .toString().trim());
                this.activity.startActivityForResult(weightIntent, 100);
                break;
            case R.id.user_info_ly4:
                Intent walkIntent = new Intent(this.activity, DialogSetWalk.class);
                walkIntent.putExtra("walk", this.activity.walkView.getText().toString()
                        .trim());
                this.activity.startActivityForResult(walkIntent, 100);
                break;
            // This id skipped the saving block above, so the hidden edit field is shown and
            // focused while the current name stays unsaved until the next outside click.
            case R.id.tv_name_user_info:
                // 启动输入框
                this.activity.nameView.setVisibility(View.GONE);
                this.activity.nameEdit.setVisibility(View.VISIBLE);
                this.activity.nameEdit.setFocusable(true);
                this.activity.nameEdit.setFocusableInTouchMode(true);
                this.activity.nameEdit.requestFocus();
                break;
            case R.id.man_user_info:
                // updateSex takes the sex as a string: "true" for man and "false" for woman.
                this.activity.updateSex("true");
                break;
            case R.id.woman_user_info:
                this.activity.updateSex("false");
                break;
            case R.id.user_info_image:
                // 显示图像选择框
                this.activity.showPhotoDialog();
                break;
            case R.id.one_time_start_next:
                // 跳转到目标设置
                Intent targetIntent = new Intent(this.activity,
                        OneTimeStartSetTargetActivity.class);
                // The user-info screen is not finished, so back from the target step returns here.
                this.activity.startActivity(targetIntent);
                break;
            default:
                break;
        }

    }
}
