/*
 * Click handler that opens OneTimeStartSetUserInfoActivity on any click. It does not finish
 * OneTimeStartActivity, so that screen stays beneath it on the back stack.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

class OneTimeStartClickListener implements View.OnClickListener {
    final OneTimeStartActivity activity;

    OneTimeStartClickListener(OneTimeStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 点击开始使用
        Intent intent = new Intent(this.activity,
                OneTimeStartSetUserInfoActivity.class);
        this.activity.startActivity(intent);
    }
}
