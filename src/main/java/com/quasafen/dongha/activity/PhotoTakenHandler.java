/*
 * JPEG callback that hands the captured bytes to a background save task. It then restarts the
 * preview, which the camera stops for capture, and marks the screen ready for the next photo.
 */
package com.quasafen.dongha.activity;

import android.hardware.Camera;

class PhotoTakenHandler implements Camera.PictureCallback
{
    final PhotoActivity activity;

    PhotoTakenHandler(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera)
    {
        System.out.println("拍照");
        new PhotoSaveTask(activity).execute(new byte[][]
                { imageData });
        camera.startPreview();
        activity.canTakePhoto = true;
    }
}
