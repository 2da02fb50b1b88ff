/*
 * Autofocus callback that takes the picture once focusing ends, handing the photo screen's
 * shutter, raw and JPEG callbacks to the camera.
 */
package com.quasafen.dongha.activity;

import android.hardware.Camera;

class PhotoAutoFocusCallback implements Camera.AutoFocusCallback
{
    final PhotoActivity activity;

    PhotoAutoFocusCallback(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onAutoFocus(boolean focused, Camera camera)
    {
        // Both branches make the same call, so a photo is taken whether focus succeeded or not.
        if (focused)
            camera.takePicture(activity.shutterCallback,
                    activity.rawPictureCallback, activity.jpegPictureCallback);
        else
            camera.takePicture(activity.shutterCallback,
                    activity.rawPictureCallback, activity.jpegPictureCallback);
    }
}
