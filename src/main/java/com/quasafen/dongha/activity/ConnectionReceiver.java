/*
 * Relays the two connection-change broadcasts to the AboutUsActivity given at construction, so
 * that it refreshes its connection icon.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectionReceiver extends BroadcastReceiver
{
    final AboutUsActivity activity;
    
    ConnectionReceiver(AboutUsActivity aboutusactivity)
    {
        activity = aboutusactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// Both actions lead to the same refresh call, and any other action is ignored.
    	if ("quasafen.disconnection".equals(intent.getAction()) || 
        		"quasafen.connection".equals(intent.getAction()))        	
            activity.updateConnectionIcon();
    }
}
