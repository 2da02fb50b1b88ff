package com.quasafen.dongha.activity;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quasafen.dongha.util.ConnectionHelper;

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
    public void surfaceChanged(SurfaceHolder holder, int paramInt1, int paramInt2, int paramInt3)
    {
        try
        {
            activity.camera.startPreview();
            PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
        }
        catch (Exception localException2)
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
            ConnectionHelper siginHelper = new ConnectionHelper(activity);
            siginHelper.show(activity.getResources().getString(
                    R.string.msg_not_camera));
            activity.finish();
            return;
        }
        try
        {
            Camera.Parameters localParameters = activity.camera.getParameters();
            localParameters.setPictureFormat(ImageFormat.JPEG);
            List<Camera.Size> localList = localParameters.getSupportedPictureSizes();
            // pick the picture size whose aspect ratio is closest to the screen's
            float f = 100f;
            int j = 0;
            for (int k = 0; k < localList.size(); k++)
            {
                double f1 = 1.0 * localList.get(k).width / localList.get(k).height;
                float f2 = (float) Math.abs(activity.screenRatio - f1);
                if (f < f2)
                    continue;
                f = f2;
                j = k;
            }

            if (localList.size() > 0)
            {
                localParameters.setPictureSize(localList.get(j).width, localList.get(j).height);
                localParameters.setPreviewSize(activity.screenHeight,
                        activity.screenWidth);
            }
            localParameters.set("rotation", 90);
            activity.camera.setPreviewDisplay(holder);
            activity.camera.setParameters(localParameters);
            PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
        }
        catch (IOException localIOException)
        {
            System.out.println("IOException e");
            activity.camera.release();
            activity.camera = null;
        }
        catch (Exception localException1)
        {
            try
            {
                System.out.println("catch(Exception e){");
                Camera.Parameters localParameters = activity.camera.getParameters();
                localParameters.setPictureFormat(ImageFormat.JPEG);
                localParameters.set("rotation", 90);
                activity.camera.setParameters(localParameters);
                activity.camera.setPreviewDisplay(holder);
                PhotoActivity.setCameraDisplayOrientation(activity, 0, activity.camera);
            }
            catch (Exception localException2)
            {
                new ConnectionHelper(activity).show(activity.getResources().getString(R.string.msg_not_camera));
                activity.finish();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (activity.camera != null)
        {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
}
