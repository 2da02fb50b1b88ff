/*
 * Passes the activity's selectedDate, formatted by DateUtils.formatDate, to the given callback
 * when run; the date is read at run time, not when the task is created.
 */
package com.quasafen.dongha.activity;

import com.quasafen.dongha.callback.StringCallback;
import com.quasafen.dongha.util.DateUtils;

class MainFragmentWriteTask implements Runnable {
    final MainFragmentActivity activity;
    private final StringCallback callback;

    MainFragmentWriteTask(MainFragmentActivity activity, StringCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onMessage(DateUtils.formatDate(this.activity.selectedDate));
    }
}
