// Stands in for the phone's camera (android.hardware.Camera) under Robolectric: Robolectric's ShadowCamera
// opens a camera even when the phone has none and hands empty pictures; this one opens the back camera only
// when one is registered (ShadowCamera.addCameraInfo) and hands a JPEG of the picture size that is set.
package com.quasafen.dongha.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class FakeCamera extends ShadowCamera {
    /** The last JPEG the camera handed out. */
    public static byte[] lastPicture;

    @RealObject private Camera camera;

    /** Like the device: the first back-facing camera, or null when there is none. */
    @Implementation
    protected static Camera open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return Camera.open(i);
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        lastPicture = out.toByteArray();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera); // no raw buffer was given, as on most devices
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(lastPicture, camera);
        }
    }
}
