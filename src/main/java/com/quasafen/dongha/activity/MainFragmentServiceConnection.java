/*
 * Tracks the bound UART service for the main activity. On connect it unwraps the service from the
 * ServiceBinder into uartService, and on disconnect it closes that service and clears the field.
 */
package com.quasafen.dongha.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quasafen.dongha.services.ServiceBinder;

class MainFragmentServiceConnection implements ServiceConnection {
    final MainFragmentActivity activity;

    MainFragmentServiceConnection(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.activity.uartService = ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.uartService.close();
        this.activity.uartService = null;
    }
}
