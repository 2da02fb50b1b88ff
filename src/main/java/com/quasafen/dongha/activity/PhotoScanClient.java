package com.quasafen.dongha.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

class PhotoScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
    private final String fileName;
    final PhotoSaveTask  task;

    PhotoScanClient(PhotoSaveTask photo, String name)
    {
        super();
        task = photo;
        fileName = name;
    }

    @Override
    public void onMediaScannerConnected()
    {
        task.activity.mediaScanner.scanFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName,
                "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        task.activity.mediaScanner.disconnect();
    }
}
