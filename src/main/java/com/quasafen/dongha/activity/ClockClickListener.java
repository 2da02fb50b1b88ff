/*
 * Handles every tap on the alarm clock screen, which has three alarm rows (each a time field and
 * an on/off toggle) plus connect, back and save controls. A toggle flips the activity's
 * turnOnNState between "yes" and "no", swaps the icon and stages that value in the shared editor
 * under "turn_onN". A time field opens DialogSetTime for a result with the current hour and
 * minute. Save turns all three rows into one string and sends it, or shows a note when not
 * connected.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;
import com.quasafen.dongha.dialogActivity.DialogSetTime;

class ClockClickListener implements View.OnClickListener {
	private final ClockActivity activity;
	
	ClockClickListener(ClockActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent sender;
		switch (v.getId()) {
		case R.id.bind_menu:
			// The icon is refreshed first; the connected flag then decides between broadcasting a
			// connection request and showing that a device is already bound.
			activity.updateConnectionIcon();
			if (!activity.connected) {
				sender = new Intent("quasafen.user.connection");
				activity.sendBroadcast(sender);
			}else {
				activity.helper.show(activity.getResources().getString(R.string.menu_main_bind_ok));
			}
			break;
		case R.id.return_back:
			activity.finish();
			break;
		case R.id.clock_set_time1:
			// The time text must be hour, full-width colon (U+FF1A), minute: "07：30" gives hour 7
			// and minute 30. Without that colon, index 1 throws ArrayIndexOutOfBoundsException,
			// and non-digits make parseInt throw NumberFormatException.
			int time1Hour=Integer.parseInt(activity.time1View.getText().toString().trim().split("\uff1a")[0]);
			int time1Minute=Integer.parseInt(activity.time1View.getText().toString().trim().split("\uff1a")[1]);
			Intent time1 = new Intent(activity,DialogSetTime.class);
			time1.putExtra("hour", time1Hour);
			time1.putExtra("minute", time1Minute);
			// Rows 1, 2 and 3 use request codes 10, 20 and 30, so each returned result can be
			// matched to its row by code.
			activity.startActivityForResult(time1, 10);
			break;
		case R.id.clock_turn_on_or_off1:
			// Using "yes".equals also covers a null state: anything other than "yes", null
			// included, counts as off and is switched on.
			if("yes".equals(activity.turnOn1State)){
				activity.turnOnOff1.setImageResource(R.drawable.clock_turn_off);
				// This is only staged; in this listener the editor is committed only by the save
				// button while connected.
				activity.editor.putString("turn_on1", "no");
				activity.turnOn1State = "no";
			}else{
				activity.turnOnOff1.setImageResource(R.drawable.clock_turn_on);
				activity.editor.putString("turn_on1", "yes");
				activity.turnOn1State = "yes";
			}
			break;
		case R.id.clock_set_time2:
			int time2Hour=Integer.parseInt(activity.time2View.getText().toString().trim().split("\uff1a")[0]);
			int time2Minute=Integer.parseInt(activity.time2View.getText().toString().trim().split("\uff1a")[1]);
			Intent time2 = new Intent(activity,DialogSetTime.class);
			time2.putExtra("hour", time2Hour);
			time2.putExtra("minute", time2Minute);
			activity.startActivityForResult(time2, 20);
			break;
		case R.id.clock_turn_on_or_off2:
			if("yes".equals(activity.turnOn2State)){
				activity.turnOnOff2.setImageResource(R.drawable.clock_turn_off);
				activity.editor.putString("turn_on2", "no");
				activity.turnOn2State = "no";
			}else{
				activity.turnOnOff2.setImageResource(R.drawable.clock_turn_on);
				activity.editor.putString("turn_on2", "yes");
				activity.turnOn2State = "yes";
			}
			break;
		case R.id.clock_set_time3:
			int time3Hour=Integer.parseInt(activity.time3View.getText().toString().trim().split("\uff1a")[0]);
			int time3Minute=Integer.parseInt(activity.time3View.getText().toString().trim().split("\uff1a")[1]);
			Intent time3 = new Intent(activity,DialogSetTime.class);
			time3.putExtra("hour", time3Hour);
			time3.putExtra("minute", time3Minute);
			activity.startActivityForResult(time3, 30);
			break;
		case R.id.clock_turn_on_or_off3:
			if("yes".equals(activity.turnOn3State)){
				activity.turnOnOff3.setImageResource(R.drawable.clock_turn_off);
				activity.editor.putString("turn_on3", "no");
				activity.turnOn3State = "no";
			}else{
				activity.turnOnOff3.setImageResource(R.drawable.clock_turn_on);;
				activity.editor.putString("turn_on3", "yes");
				activity.turnOn3State = "yes";
			}
			break;
		case R.id.clock_save:
			if (activity.connected) {
				String info1="";
				String info2="";
				String info3="";
				// Each row becomes "A", the row number, readTimeText of its field, then "E" if on
				// or "D" if off. For example, row 2 switched off gives "A2" + its time text + "D".
				if("yes".equals(activity.turnOn1State)){
					info1 = "A1" + activity.readTimeText(activity.time1View) +"E";
				}else{
					info1 = "A1" + activity.readTimeText(activity.time1View) + "D";
				}
				info1 = info1 + ",";
				if("yes".equals(activity.turnOn2State)){
					info2 = "A2" + activity.readTimeText(activity.time2View) +"E";
				}else{
					info2 = "A2" + activity.readTimeText(activity.time2View) + "D";
				}
				info2 = info2 + ",";
				if("yes".equals(activity.turnOn3State)){
					info3 = "A3" + activity.readTimeText(activity.time3View) +"E";
				}else{
					info3 = "A3" + activity.readTimeText(activity.time3View) + "D";
				}
				// Rows 1 and 2 carry a trailing comma and row 3 none, so the result has three
				// comma-separated entries.
				String info = info1 + info2 +info3;
				System.out.println("-------------" + info);
				sender = new Intent("quasafen.alarm");
				sender.putExtra("clocktime", info);
				// The alarm string goes out in the "clocktime" extra of a "quasafen.alarm"
				// broadcast, and settings are committed only when connected.
				activity.sendBroadcast(sender);
				activity.editor.commit();
				activity.finish();
			}else {
				// When not connected, nothing is sent or committed, toggles stay staged and the
				// screen stays open.
				activity.helper.show(activity.getResources().getString(R.string.set_note_content));
			}
			break;
		default:
			break;
		}
	}

}
