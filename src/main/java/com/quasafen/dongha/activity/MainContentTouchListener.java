package com.quasafen.dongha.activity;

import android.view.MotionEvent;
import android.view.View;

class MainContentTouchListener implements View.OnTouchListener {

    final MainFragmentActivity activity;

    MainContentTouchListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        // The touch is consumed only when it closes an open menu; otherwise it passes on.
        if (MainFragmentActivity.slideMenu.isMenuShowing()) {
            MainFragmentActivity.slideMenu.showContent();
            result = true;
        }
        return result;
    }
}
