/*
 * Single click handler for the main screen's slide menu, header and buttons, choosing its action
 * by view id. Entries that open another screen only set an intent. After the switch, preferences
 * are committed, and if an intent was set, the menu is closed to the content before the activity
 * starts. The date arrows step selectedDate by one day, update the title and call notifyFragments
 * so the pages reload. The bind entry either broadcasts a connection request or reports an
 * existing connection, and the music entry toggles and stores the play state.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quasafen.dongha.R;
import com.quasafen.dongha.util.DateUtils;

import java.util.Date;

class MainMenuClickListener implements View.OnClickListener {
    final MainFragmentActivity activity;

    MainMenuClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Stays null for the cases that act in place (menu toggle, home, date arrows, bind,
        // music), so the navigation step at the end is skipped for them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.trend_set_menu:
                intent = new Intent(this.activity, ExerciseTrendActivity.class);
                break;
            case R.id.time_line_set_menu:
                intent = new Intent(this.activity, ExerciseTimeLineActivity.class);
                break;
            case R.id.target_set_menu:
                intent = new Intent(this.activity, ExerciseTargetActivity.class);
                break;
            case R.id.remind_set_menu:
                intent = new Intent(this.activity, RemindSetActivity.class);
                break;
            case R.id.user_name_set_menu_main:
            case R.id.user_image_set_menu_main:
                // 跳转到用户信息界面
                intent = new Intent(this.activity, UserInfoActivity.class);
                break;
            case R.id.menu_main_icon:
                // Toggles the slide menu: it opens the menu when the content is showing, and
                // otherwise returns to the content.
                if (this.activity.slideMenu.isContentShowing()) {
                    this.activity.slideMenu.showMenu();
                } else {
                    this.activity.slideMenu.showContent();
                }
                break;
            case R.id.device_manage_set_menu:
                intent = new Intent(this.activity, ManageDeviceActivity.class);
                break;
            case R.id.home_set_menu:
                // 判断当前是否回到了主页，没有就跳转到主页面
                if (!this.activity.slideMenu.isContentShowing()) {
                    this.activity.slideMenu.showContent();
                }
                break;
            case R.id.set_menu:
                intent = new Intent(this.activity, SetActivity.class);
                break;
            case R.id.clock_menu:
                intent = new Intent(this.activity, ClockActivity.class);
                break;
            case R.id.ly_teleoperator_photo:
                intent = new Intent(this.activity, PhotoActivity.class);
                break;
            case R.id.main_date_left:
                // Steps back one day with no lower limit. For example, if selectedDate is today,
                // it becomes yesterday and the title shows that formatted date.
                this.activity.selectedDate = DateUtils.addDays(this.activity.selectedDate, -1);
                if (DateUtils.formatDate(this.activity.selectedDate).equals(
                        DateUtils.formatDate(DateUtils.addDays(new Date(), -1)))) {
                    this.activity.titleName.setText(DateUtils.formatDate(this.activity.selectedDate));
                } else {
                    this.activity.titleName.setText(DateUtils.formatDate(this.activity.selectedDate));
                }
                this.activity.notifyFragments();
                break;
            case R.id.main_date_right:
                // Dates are compared as formatted strings, so the time of day is ignored. The
                // forward arrow stops at today: if selectedDate formats the same as today, only
                // the latest-date toast appears and the date stays unchanged.
                if (DateUtils.formatDate(this.activity.selectedDate).equals(
                        DateUtils.formatDate(new Date()))) {
                    Toast toast = Toast.makeText(this.activity, this.activity.getResources()
                            .getString(R.string.latestdate),
                            Toast.LENGTH_SHORT);
                    // Gravity.CENTER centers on both axes, and the offsets are
                    // halved.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                            toast.getYOffset() / 2);
                    toast.show();
                } else {
                    this.activity.selectedDate = DateUtils.addDays(this.activity.selectedDate, 1);
                    String selected = DateUtils.formatDate(
                            this.activity.selectedDate);
                    // When the step lands on today, the title shows the menu_main_date resource
                    // string instead of a formatted date.
                    if (selected.equals(DateUtils.formatDate(new Date()))) {
                        this.activity.titleName.setText(this.activity.getResources()
                                .getString(R.string.menu_main_date));
                    } else if (selected.equals(DateUtils.formatDate(DateUtils.addDays(
                            new Date(), -1)))) {
                        this.activity.titleName.setText(DateUtils.formatDate(this.activity.selectedDate));
                    } else {
                        this.activity.titleName.setText(DateUtils.formatDate(this.activity.selectedDate));
                    }
                }
                // Runs on both paths, so the pages are notified even when the toast blocked the
                // step.
                this.activity.notifyFragments();
                break;
            case R.id.bind_menu:
                this.activity.loadPlayState();
                // When not connected, this listener sends the user connection broadcast instead of
                // connecting itself. Otherwise a toast confirms the existing binding.
                if (!this.activity.connected) {
                    Intent broadIntent = new Intent(
                            "quasafen.user.connection");
                    this.activity.sendBroadcast(broadIntent);

                } else {
                    this.activity.messageToast.show(this.activity.getResources().getString(
                            R.string.menu_main_bind_ok));
                }
                break;
            case R.id.ly_play_music:
                // Any value other than 0 counts as on. A click in that state turns the flag off
                // and pauses the shared static musicPlayer. Pausing happens only on the off path,
                // and the turn-on path starts no playback here.
                if (this.activity.playMusicState == 0) {
                    this.activity.playMusicState = 1;
                    this.activity.playMusicImage.setImageResource(R.drawable.turn_on);
                    // 保存状态
                    this.activity.prefsEditor.putInt("play_music", 1);
                } else {
                    this.activity.playMusicState = 0;
                    this.activity.playMusicImage.setImageResource(R.drawable.turn_off);
                    // 保存状态
                    this.activity.prefsEditor.putInt("play_music", 0);
                    MainFragmentActivity.musicPlayer.pause();
                }
                break;
            default:
                break;
        }
        // Runs for every click, even when nothing was put, and it is the only place the play_music
        // change above gets saved.
        this.activity.prefsEditor.commit();
        if (intent != null) {
            // Closes the menu first, so the main content is showing when the user returns from the
            // started activity.
            if (!this.activity.slideMenu.isContentShowing()) {
                this.activity.slideMenu.showContent();
            }
            this.activity.startActivity(intent);
        }
    }
}
