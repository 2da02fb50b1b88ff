/*
 * Handles the four reminder switches by saving each change to shared preferences. The long-sit and
 * anti-lost switches also broadcast an action carrying an sitlen extra. While the screen reports
 * no connection, the change is refused: a toast is shown and the box is set back to its earlier
 * state. The editor is committed once after the switch, whichever branch ran.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.widget.CompoundButton;

class RemindSetCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final RemindSetActivity activity;

    RemindSetCheckListener(RemindSetActivity remindsetactivity)
    {
        super();
        activity = remindsetactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // One intent is built up across the branches and sent only if a branch sets action.
        Intent intent = new Intent();
        String action = null;
        switch (buttonView.getId())
        {
            case R.id.remind_set_call:
                if (!activity.connected)
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.set_note_content));
                    // Sets the box back to the state it had before the tap, since no device is
                    // connected to receive the setting.
                    if (isChecked)
                        activity.callBox.setChecked(false);
                    else
                        activity.callBox.setChecked(true);
                    // This break skips saving, but the commit after the switch still runs.
                    break;
                }
                // The call switch only stores its state under the call key; no broadcast follows.
                if (isChecked)
                {
                        activity.prefsEditor.putBoolean("call", true);
                }
                else
                {
                        activity.prefsEditor.putBoolean("call", false);
                }
                break;

            case R.id.remind_set_message:
                if (!activity.connected)
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.set_note_content));
                    if (isChecked)
                        activity.messageBox.setChecked(false);
                    else
                        activity.messageBox.setChecked(true);
                    break;
                }
                // The message switch, like the call switch, only stores its state under the
                // message key.
                if (isChecked)
                {
                    activity.prefsEditor.putBoolean("message", true);
                }
                else
                {
                    activity.prefsEditor.putBoolean("message", false);
                }
                break;

            case R.id.remind_set_long_sit:
                if (!activity.connected)
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.set_note_content));
                    if (isChecked)
                        activity.longSitBox.setChecked(false);
                    else
                        activity.longSitBox.setChecked(true);
                    break;
                }
                if (isChecked)
                {
                    activity.prefsEditor.putBoolean("long_sit", true);
                    action = "quasafen.longsit.time";
                    // When turned on, the extra carries the screen's stored long-sit time.
                    intent.putExtra("sitlen", activity.longSitTime);
                }
                else
                {
                    // When turned off, the same action is sent with sitlen "00" in place of the
                    // time.
                    activity.prefsEditor.putBoolean("long_sit", false);
                    action = "quasafen.longsit.time";
                    intent.putExtra("sitlen", "00");
                }
                break;

            case R.id.remind_set_mobile_anti_lost:
                if (!activity.connected)
                {
                    activity.toastHelper.show(activity.getResources().getString(R.string.set_note_content));
                    if (isChecked)
                        activity.mobileAntiLostBox.setChecked(false);
                    else
                        activity.mobileAntiLostBox.setChecked(true);
                    break;
                }
                // The anti-lost switch stores its state under the mobile_anti_lost key.
                if (isChecked)
                {
                    activity.prefsEditor.putBoolean("mobile_anti_lost", true);
                }
                else
                {
                    activity.prefsEditor.putBoolean("mobile_anti_lost", false);
                }
                // This action is sent whether the box is turned on or off. The extra always
                // carries the long-sit time under sitlen, not the switch state.
                action = "quasafen.mobile_anti_lost";
                intent.putExtra("sitlen", activity.longSitTime);
                break;
        }
        // commit writes synchronously, so the preference is saved before the broadcast goes out.
        activity.prefsEditor.commit();
        // Call and message changes, refused changes and unknown ids leave action null, so nothing
        // is sent for them.
        if (action != null)
        {
            intent.setAction(action);
            activity.sendBroadcast(intent);
        }
    }
}
