/*
 * Handles taps on the photo screen. Back closes the screen, the switch button swaps between front
 * and back cameras, the shutter button starts a focused capture, and the gallery button opens the
 * system image picker. Switching reads and replaces the screen's shared camera, previewHolder and
 * cameraId fields, so it needs a camera to be open already. The current camera is stopped and
 * released before the other one is opened and wired to the same preview surface.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;

@SuppressLint(value =
{ "NewApi" })
class PhotoClickListener implements View.OnClickListener
{
    final PhotoActivity activity;

    PhotoClickListener(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.return_back_icon:
                activity.finish();
                break;

            case R.id.camera_position:
                // One CameraInfo is reused, because getCameraInfo overwrites it for each index.
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numCameras; i++)
                {
                    Camera.getCameraInfo(i, info);
                    // The preview is shown rotated 90 degrees whichever camera is chosen.
                    int displayOrientation = 90;
                    // cameraId works here as a toggle and not as the device index. A value of 1
                    // means the back camera is active, so the loop looks for a front-facing one.
                    // Any other value means it looks for a back-facing one.
                    if (activity.cameraId == 1)
                    {
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)// 切换到前置摄像头
                        {
                            // The current camera is stopped and released so its handle is freed
                            // before the chosen index is opened.
                            activity.camera.stopPreview();
                            activity.camera.release();
                            activity.camera = null;
                            activity.camera = Camera.open(i);
                            try
                            {
                                // If the preview surface cannot be attached, the error is only
                                // printed and setup goes on without a display.
                                activity.camera.setPreviewDisplay(activity.previewHolder);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }// 通过surface 进行渲染
                            Camera.Parameters params = activity.camera.getParameters();
                            params.setPictureFormat(ImageFormat.JPEG);
                            int rotation = 270;
                            // The rotation parameter tags saved JPEGs: 270 on this front-camera
                            // path and 90 on the back-camera path below.
                            params.set("rotation", rotation);
                            activity.camera.setDisplayOrientation(displayOrientation);
                            activity.camera.setParameters(params);
                            activity.camera.startPreview();
                            activity.cameraId = 0;
                            // Leaves the loop at the first front-facing camera, so later ones are
                            // skipped. If no front-facing camera exists, the current camera stays
                            // open as it was.
                            break;
                        }
                    }
                    else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)// 切换到后置摄像头
                    {
                        activity.camera.stopPreview();
                        activity.camera.release();
                        activity.camera = null;
                        activity.camera = Camera.open(i);
                        try
                        {
                            activity.camera.setPreviewDisplay(activity.previewHolder);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }// 通过surface 进行渲染
                        Camera.Parameters params = activity.camera.getParameters();
                        params.setPictureFormat(ImageFormat.JPEG);
                        int rotation = 90;
                        params.set("rotation", rotation);
                        activity.camera.setDisplayOrientation(displayOrientation);
                        activity.camera.setParameters(params);
                        activity.camera.startPreview();
                        activity.cameraId = 1;
                        // Only the back-camera path calls the screen's orientation helper
                        // afterwards, passing camera id 0.
                        PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
                        break;
                    }
                }
                // Also reached when no camera of the wanted facing was found, with nothing
                // changed.
                break;

            case R.id.take_pic:
                activity.takePhotoWithFocus();
                break;

            case R.id.picture:
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back to the screen's onActivityResult under request code
                // 120.
                activity.startActivityForResult(picture, 120);
                break;
        }
    }
}
