/*
 * Background task that writes one JPEG byte array to a timestamped file under DCIM/Camera on
 * external storage. It then announces the file to the media store twice: once by a scan broadcast
 * and once through a scanner connection. The file and the connection are stored on the photo
 * screen's photoFile and mediaScanner fields.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class PhotoSaveTask extends AsyncTask
{
    final PhotoActivity activity;

    PhotoSaveTask(PhotoActivity photoActivity)
    {
        super();
        activity = photoActivity;
    }

    protected String savePicture(byte[]... bytes)
    {
        String date = DateFormat.format("yyyyMMdd", new Date()).toString();
        String time = DateFormat.format("HHmmss", new Date()).toString();
        // The base name is yyyyMMdd_HHmmss.jpg. If that file exists, suffixes _1, _2 and so on are
        // tried until a free name is found.
        String name = date + "_" + time + ".jpg";
        // A second photo in the same second gets a number, so it does not overwrite the first.
        for (int n = 1; new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + name).exists(); n++)
            name = date + "_" + time + "_" + n + ".jpg";
        // The chosen file is kept in the screen's photoFile field, and the steps below read it
        // back from there.
        activity.photoFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + name);
        // Creates DCIM/Camera if it is missing. A false result is ignored, so a real failure only
        // shows up when the stream opens.
        activity.photoFile.getParentFile().mkdirs();
        try
        {
            FileOutputStream outStream = new FileOutputStream(activity.photoFile.getPath());
            try
            {
                outStream.write(bytes[0]);
            }
            finally
            {
                // Closing in finally releases the file even when the write throws.
                outStream.close();
            }
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(Uri.fromFile(activity.photoFile));
            activity.sendBroadcast(i);
            // The client gets only the bare file name and rebuilds the same DCIM/Camera path when
            // the scanner connects.
            PhotoScanClient client = new PhotoScanClient(this,name);
            activity.mediaScanner = client.connection = new MediaScannerConnection(activity, client);
            activity.mediaScanner.connect();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Always returns null; failures are only printed.
        return null;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // execute was given a byte[][], which is itself an Object[], so the cast recovers it and
        // bytes[0] is the image.
        return savePicture((byte[][]) params);
    }
}
