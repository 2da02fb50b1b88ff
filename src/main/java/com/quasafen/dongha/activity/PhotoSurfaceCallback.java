/*
 * Ties the camera's lifetime to the photo screen's preview surface. When the surface appears, it
 * opens the default camera if none is open, picks the picture size whose aspect ratio is closest
 * to the screen's, and attaches the preview. When the surface changes, it starts the preview; when
 * the surface goes away, it stops and releases the camera. If no camera opens, or setup fails and
 * the retry fails too, the screen shows a toast and closes.
 */
package com.quasafen.dongha.activity;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quasafen.dongha.util.ToastHelper;

import java.io.IOException;
import java.util.List;

class PhotoSurfaceCallback implements SurfaceHolder.Callback
{
    final PhotoActivity activity;

    PhotoSurfaceCallback(PhotoActivity photoactivity)
    {
        super();
        activity = photoactivity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        try
        {
            // Errors here, such as a null camera left by failed setup, are swallowed silently.
            activity.camera.startPreview();
            PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (activity.camera == null)
            activity.camera = Camera.open();
        if (activity.camera == null)
        {
            ToastHelper helper = new ToastHelper(activity);
            helper.show(activity.getResources().getString(
                    R.string.msg_not_camera));
            activity.finish();
            return;
        }
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            // pick the picture size whose aspect ratio is closest to the screen's
            float minDiff = 100f;
            // The first size is taken unless its ratio gap exceeds the starting minDiff of 100.
            int best = 0;
            for (int k = 0; k < sizes.size(); k++)
            {
                double ratio = 1.0 * sizes.get(k).width / sizes.get(k).height;
                float diff = (float) Math.abs(activity.screenRatio - ratio);
                // Only a strictly larger gap is skipped, so on a tie the later size wins. Example:
                // with screenRatio 1.78, 1920x1080 (ratio 1.78, gap about 0) beats 640x480 (ratio
                // 1.33, gap about 0.44).
                if (minDiff < diff)
                    continue;
                minDiff = diff;
                best = k;
            }

            // An empty size list leaves the camera's default sizes untouched.
            if (sizes.size() > 0)
            {
                parameters.setPictureSize(sizes.get(best).width, sizes.get(best).height);
                // The screen height becomes the preview width and the screen width becomes the
                // preview height.
                parameters.setPreviewSize(activity.screenHeight,
                        activity.screenWidth);
            }
            // Rotation 90 tags saved JPEGs with the same value the switch button uses for the back
            // camera.
            parameters.set("rotation", 90);
            activity.camera.setPreviewDisplay(holder);
            activity.camera.setParameters(parameters);
            PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
        }
        catch (IOException e)
        {
            // The camera is released and nulled, so the later startPreview in surfaceChanged
            // throws and is swallowed.
            System.out.println("IOException e");
            activity.camera.release();
            activity.camera = null;
        }
        catch (Exception e)
        {
            // Other failures, such as setParameters rejecting the chosen sizes, lead to a retry
            // that sets only the format and rotation and leaves the sizes alone.
            try
            {
                System.out.println("catch(Exception e){");
                Camera.Parameters parameters = activity.camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.set("rotation", 90);
                activity.camera.setParameters(parameters);
                activity.camera.setPreviewDisplay(holder);
                PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
            }
            catch (Exception ex)
            {
                // If the retry also fails, the screen closes with the no-camera message.
                new ToastHelper(activity).show(activity.getResources().getString(R.string.msg_not_camera));
                activity.finish();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Releasing frees the device, and the null lets surfaceCreated open it again the next time
        // the surface appears.
        if (activity.camera != null)
        {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
}
