/*
 * Radio-group listener on NoteSitLongTimeActivity. It returns the chosen interval as a "time"
 * string extra ("30", "60" or "90") with result code 100 and closes the screen.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.quasafen.dongha.R;

class NoteSitCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final NoteSitLongTimeActivity activity;

    NoteSitCheckedListener(NoteSitLongTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent = new Intent();
        // An unmatched id leaves the intent without a "time" extra, yet the result is still
        // returned.
        switch (checkedId) {
            case R.id.note_sit_long_time_content1:
                // 设置30分钟为适时
                intent.putExtra("time", "30");
                break;
            case R.id.note_sit_long_time_content2:
                // 设置60分钟为适时
                intent.putExtra("time", "60");
                break;
            case R.id.note_sit_long_time_content3:
                // 设置90分钟为适时
                intent.putExtra("time", "90");
                break;
        }
        // While defaultSelected is false, a change only sets it to true, so a default check does
        // not close the screen. Any later change returns the result and finishes.
        if (this.activity.defaultSelected) {
            this.activity.setResult(100, intent);
            this.activity.finish();
        }
        this.activity.defaultSelected = true;
    }
}
