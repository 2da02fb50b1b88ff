/*
 * Click handler for ManageDeviceActivity that drives the binding screen through a mode value. Mode
 * 0 is the idle screen with the no-bind layout, and mode 1 is an active scan with the search
 * layout. The bind button creates the BleScanner on first use and starts scanning if Bluetooth is
 * enabled. Refresh restarts a scan with an empty list, and back either leaves the screen or
 * cancels the scan. The bind-ok button clears the saved binding and three alert flags, then
 * broadcasts an unbind.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;
import com.quasafen.dongha.util.BleScanner;

class ManageDeviceClickListener implements View.OnClickListener {
    final ManageDeviceActivity activity;

    ManageDeviceClickListener(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.return_back:
                // In mode 1, back does not leave. It stops the scan, drops the found devices and
                // restores the idle layout and title. Any other mode value does nothing.
                if (this.activity.mode == 0) {
                    this.activity.finish();
                } else if (this.activity.mode == 1) {
                    this.activity.scanner.scan(false);
                    this.activity.devices.clear();
                    this.activity.mode = 0;
                    this.activity.noBindLayout.setVisibility(View.VISIBLE);
                    this.activity.searchLayout.setVisibility(View.GONE);
                    this.activity.titleText.setText(this.activity.getResources().getString(
                            R.string.manage_device_title));
                }
                break;

            case R.id.bind_menu:
                // 显示蓝牙已连接状态
                this.activity.showBindState();
                // When not connected, this handler sends the user connection broadcast. Otherwise
                // only a toast confirms the binding.
                if (!this.activity.connected) {
                    Intent broadIntent = new Intent(
                            "quasafen.user.connection");
                    this.activity.sendBroadcast(broadIntent);

                } else {
                    this.activity.toaster.show(this.activity.getResources().getString(
                            R.string.menu_main_bind_ok));
                }
                break;

            case R.id.manage_device_bind_btn:
                // The scanner is built on first use and is given the activity's handler, which
                // receives its scan messages. Later clicks reuse the same scanner.
                if (this.activity.scanner == null) {
                    this.activity.scanner = new BleScanner(this.activity,
                            this.activity, this.activity.handler);
                }
                // If getEnabled returns false, mode and layouts stay as they are and only a toast
                // is shown.
                if (this.activity.scanner.getEnabled()) {
                    this.activity.scanner.scan(true);
                    // 显示正在搜索
                    this.activity.searchLayout.setVisibility(View.VISIBLE);
                    this.activity.noBindLayout.setVisibility(View.GONE);
                    this.activity.titleText.setText(this.activity.getResources().getString(
                            R.string.manage_device_search_title));
                    this.activity.mode = 1;
                } else {
                    this.activity.toaster.show(this.activity.getResources().getString(
                            R.string.manage_device_cant_conn_blue));
                }

                break;
            case R.id.manage_device_fresh_bind:
                // Assumes the bind button has already created the scanner. The list is cleared
                // first, so AddDeviceRunnable's duplicate check starts empty. The scan is stopped
                // before it is started, which restarts any scan still running.
                this.activity.devices.clear();
                this.activity.scanner.scan(false);
                this.activity.scanner.scan(true);
                this.activity.searchLayout.setVisibility(View.VISIBLE);
                this.activity.noBindLayout.setVisibility(View.GONE);
                this.activity.titleText.setText(this.activity.getResources().getString(
                        R.string.manage_device_search_title));
                this.activity.mode = 1;
                break;
            case R.id.manage_device_bind_ok_btn:
                this.activity.mode = 0;
                this.activity.noBindLayout.setVisibility(View.VISIBLE);
                this.activity.bindOkLayout.setVisibility(View.GONE);
                // Removes the binding address and turns off long_sit, message and call in one
                // commit, before the unbind broadcast goes out.
                this.activity.prefsEditor.remove("bindingaddress");
                this.activity.prefsEditor.putBoolean("long_sit", false);
                this.activity.prefsEditor.putBoolean("message", false);
                this.activity.prefsEditor.putBoolean("call", false);
                this.activity.prefsEditor.commit();
                // 断开连接
                intent = new Intent("quasafen.unbind");
                this.activity.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
