/*
 * Picture callback that only prints a line when its data arrives; the bytes are neither saved nor
 * used.
 */
package com.quasafen.dongha.activity;

import android.hardware.Camera;

class PhotoTakenLogger implements Camera.PictureCallback
{
    final PhotoActivity activity;

    PhotoTakenLogger(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        System.out.println("拍照2");
    }
}
