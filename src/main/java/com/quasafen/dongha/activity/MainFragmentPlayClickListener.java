package com.quasafen.dongha.activity;

import android.view.View;

class MainFragmentPlayClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;

    MainFragmentPlayClickListener(MainFragmentActivity mainfragmentactivity) {
        this.activity = mainfragmentactivity;
    }

    @Override
    public void onClick(View view) {
        // A click only opens the slide menu; it does nothing while the menu is already showing.
        if (!MainFragmentActivity.slideMenu.isMenuShowing())
            MainFragmentActivity.slideMenu.showMenu();
    }
}
