/*
 * Click handler for the first-run target step. Back closes the screen. Save stores the typed step
 * target as target_walk_num, opens OneTimeStartSearchDeviceActivity with a "one_time" extra of
 * "yes", and then records isStart as true.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;

class SetTargetClickListener implements View.OnClickListener {
    final OneTimeStartSetTargetActivity activity;

    SetTargetClickListener(OneTimeStartSetTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                this.activity.finish();
                break;

            case R.id.exercise_target_save_walk_number:
                // 保存设置
                this.activity.editor.putInt("target_walk_num", Integer.parseInt(this.activity.walkNumView.getText()
                        .toString().trim()));
                this.activity.editor.commit();
                // 跳转到蓝牙设备选择界面
                Intent intent = new Intent(this.activity,
                        OneTimeStartSearchDeviceActivity.class);
                intent.putExtra("one_time", "yes");
                this.activity.startActivity(intent);
                // isStart gets its own commit, after the search screen has been started. The
                // current screen stays open beneath it.
                this.activity.editor.putBoolean("isStart", true);
                this.activity.editor.commit();
                break;
            default:
                break;
        }
    }
}
