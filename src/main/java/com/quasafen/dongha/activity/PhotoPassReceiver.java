/*
 * Receiver that starts a focused photo capture on the photo screen when the photo pass broadcast
 * arrives, so a sender outside the screen can fire the shutter.
 */
package com.quasafen.dongha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PhotoPassReceiver extends BroadcastReceiver
{
    final PhotoActivity activity;

    PhotoPassReceiver(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("quasafen.photo.pass".equals(intent.getAction()))
            activity.takePhotoWithFocus();
    }
}
