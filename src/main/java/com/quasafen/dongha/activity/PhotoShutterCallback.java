/*
 * Shutter callback that does nothing when the shutter fires; it only keeps a reference to the
 * photo screen.
 */
package com.quasafen.dongha.activity;

import android.hardware.Camera;

class PhotoShutterCallback implements Camera.ShutterCallback
{
    final PhotoActivity activity;

    PhotoShutterCallback(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onShutter()
    {
    }
}
