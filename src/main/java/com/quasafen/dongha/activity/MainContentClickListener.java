package com.quasafen.dongha.activity;

import android.view.View;

class MainContentClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;

    MainContentClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click on the content closes an open slide menu.
        if (MainFragmentActivity.slideMenu.isMenuShowing())
            MainFragmentActivity.slideMenu.showContent();
    }
}
