package com.quasafen.dongha.activity;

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
    public void surfaceChanged(SurfaceHolder holder, int paramInt1, int paramInt2, int paramInt3)
    {
        try
        {
            activity.camera.startPreview();
            int j = 0;
            PhotoActivity.setCameraDisplayOrientation(activity, j, activity.camera);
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
            ToastHelper siginHelper = new ToastHelper(activity);
            siginHelper.show(activity.getResources().getString(
                    R.string.msg_not_camera));
            activity.finish();
            return;
        }
        try
        {
            Camera.Parameters localParameters = activity.camera.getParameters();
            localParameters.setPictureFormat(256);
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
                float f1 = localList.get(j).width;
                float f2 = localList.get(j).height;
                localParameters.setPictureSize((int) f1, (int) f2);
                localParameters.setPreviewSize(activity.screenHeight,
                        activity.screenWidth);
            }
            localParameters.set("rotation", 90);
            activity.camera.setPreviewDisplay(holder);
            activity.camera.setParameters(localParameters);
            int i = 0;
            PhotoActivity.setCameraDisplayOrientation(activity, i, activity.camera);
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
                localParameters.setPictureFormat(256);
                localParameters.set("rotation", 90);
                activity.camera.setParameters(localParameters);
                activity.camera.setPreviewDisplay(holder);
                int i = 0;
                PhotoActivity.setCameraDisplayOrientation(activity, i, activity.camera);
            }
            catch (Exception localException2)
            {
                new ToastHelper(activity).show(activity.getResources().getString(R.string.msg_not_camera));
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
