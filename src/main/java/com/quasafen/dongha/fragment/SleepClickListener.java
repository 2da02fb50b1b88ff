/*
 * Handles taps on SleepFragment's sleep panel. While the slide menu is open a tap only closes it;
 * otherwise a tap on re_sleep opens SleepDetailActivity with the fragment's current date as the
 * "date" extra.
 */
package com.quasafen.dongha.fragment;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.activity.SleepDetailActivity;

class SleepClickListener implements View.OnClickListener {
	final SleepFragment fragment;
	
	SleepClickListener(SleepFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// 菜单打开时先关闭菜单
		if(!fragment.slideMenu.isMenuClosed()){
			fragment.slideMenu.closeMenu();
		}else{
		switch (view.getId()) {
		case R.id.re_sleep:
			Intent intent = new Intent(fragment.context,
					SleepDetailActivity.class);
			intent.putExtra("date", fragment.date);
			fragment.startActivity(intent);
			break;
		default:
			break;
		}
		}
	}
}
