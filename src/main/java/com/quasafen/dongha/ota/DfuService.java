/*
 * Nordic DFU library service whose only addition is to open OtaActivity when its notification is
 * tapped.
 */
package com.quasafen.dongha.ota;

import android.app.Activity;

import com.quasafen.dongha.activity.OtaActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 固件升级服务：DFU库的服务，通知栏点开固件升级界面
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return OtaActivity.class;
    }
}
