package com.quasafen.dongha.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

class PhotoScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
    private final String fileName;
    final PhotoSaveTask  task;
    /** This photo's own connection: the screen's field is dropped at destroy and replaced by the next photo. */
    MediaScannerConnection connection;

    PhotoScanClient(PhotoSaveTask saveTask, String name)
    {
        super();
        task = saveTask;
        fileName = name;
    }

    @Override
    public void onMediaScannerConnected()
    {
        connection.scanFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName,
                "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        connection.disconnect();
    }
}
