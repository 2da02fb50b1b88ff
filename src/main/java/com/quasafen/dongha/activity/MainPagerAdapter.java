package com.quasafen.dongha.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quasafen.dongha.fragment.ExerciseTrendFragment;
import com.quasafen.dongha.fragment.SleepFragment;

/**
 * Pager adapter for the three main pages: trend, sleep and summary (the summary page is the trend page).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // The trend and sleep pages get the static slide menu, so it must be set before
                // the pager asks for pages.
                fragment = new ExerciseTrendFragment(MainFragmentActivity.slideMenu);
                break;
            case 1:
                fragment = new SleepFragment(MainFragmentActivity.slideMenu);
                break;
            case 2:
                fragment = new ExerciseTrendFragment(MainFragmentActivity.slideMenu);
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem().
        return 3;
    }
}
