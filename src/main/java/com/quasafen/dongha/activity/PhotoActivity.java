/*
 * Runs a portrait camera screen. onCreate loads the layout, gives each icon a PhotoClickListener
 * and the preview surface a callback, then records the screen size. The camera, cameraId and
 * canTakePhoto fields are shared with helper callback classes, and each of those receives this
 * activity when it is built. takePhotoWithFocus allows one capture at a time and asks for
 * autofocus first. onStart and onStop send the "quasafen.photo.start" and "quasafen.photo.end"
 * broadcasts and register or unregister a receiver for "quasafen.photo.pass". onDestroy stops and
 * releases any camera and sends the end broadcast again.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

public class PhotoActivity extends Activity {
	private ImageView returnBackIcon;
	private ImageView pictureIcon;
	private ImageView cameraPositionIcon;
	private ImageView takePicIcon;
	private SurfaceView previewView;
	int screenWidth;
	int screenHeight;
	float screenRatio;
	SurfaceHolder previewHolder;
	Camera camera;
	File photoFile;
	MediaScannerConnection mediaScanner;
	/**
	 * The camera id to use, starting at 1. setCameraDisplayOrientation reads the CameraInfo for
	 * whichever id it is given.
	 */
	int cameraId = 1;
	/**
	 * takePhotoWithFocus clears this before starting a capture. Nothing in this class sets it back
	 * to true, so later requests are refused until other code resets it.
	 */
	boolean canTakePhoto = true;
	/**
	 * The callbacks are built during field initialization. Each one holds this activity, so it can
	 * reach the shared fields.
	 */
	Camera.PictureCallback rawPictureCallback = new PhotoTakenLogger(this);
	Camera.PictureCallback jpegPictureCallback = new PhotoTakenHandler(this);
	SurfaceHolder.Callback previewCallback = new PhotoSurfaceCallback(this);
	Camera.ShutterCallback shutterCallback = new PhotoShutterCallback(this);
	private BroadcastReceiver photoEndReceiver = new PhotoPassReceiver(this);

	private void initViews() {
		returnBackIcon = (ImageView) findViewById(R.id.return_back_icon);
		cameraPositionIcon = (ImageView) findViewById(R.id.camera_position);
		pictureIcon = (ImageView) findViewById(R.id.picture);
		previewView = (SurfaceView) findViewById(R.id.camera);
		previewHolder = previewView.getHolder();
		previewHolder.addCallback(previewCallback);
		// The camera preview needs push buffers on older Android releases. Newer releases ignore
		// this setting.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		takePicIcon = (ImageView) findViewById(R.id.take_pic);
		// Four separate PhotoClickListener instances are created, one per icon, and each is bound
		// to this activity.
		takePicIcon.setOnClickListener(new PhotoClickListener(this));
		pictureIcon.setOnClickListener(new PhotoClickListener(this));
		returnBackIcon.setOnClickListener(new PhotoClickListener(this));
		cameraPositionIcon.setOnClickListener(new PhotoClickListener(this));
	}

	/**
	 * Computes the angle passed to setDisplayOrientation from the sensor's mounting angle
	 * (info.orientation) and the current display rotation. The result is always in the range 0 to
	 * 359.
	 */
	@SuppressLint({"NewApi"})
	public static void setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0: {
			degrees = 0;
			break;
		}
		case Surface.ROTATION_90: {
			degrees = 90;
			break;
		}
		case Surface.ROTATION_180: {
			degrees = 180;
			break;
		}
		case Surface.ROTATION_270: {
			degrees = 270;
			break;
		}
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// front camera preview is mirrored
			result = (info.orientation + degrees) % 360;
			// Negates the sum modulo 360 to cancel the mirroring, and the outer % 360 turns 360
			// into 0. For example, orientation 270 with rotation 0 gives a sum of 270, so the
			// result is 90. Orientation 270 with rotation 90 gives a sum of 0, so the result is 0.
			result = (360 - result) % 360; 
		} else {
			// Adding 360 keeps the difference from going negative before the modulo. For example,
			// orientation 90 with rotation 270 gives 90 - 270 + 360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	/**
	 * Ignores calls while a capture is already in progress. It first tries autofocus and hands the
	 * result to a PhotoAutoFocusCallback.
	 */
	final void takePhotoWithFocus() {
		if (!canTakePhoto)
			return;
		canTakePhoto = false;
		try
		{
			camera.autoFocus(new PhotoAutoFocusCallback(this));
	
		}
		catch(Exception e)
		{
			// If autoFocus throws, the photo is taken at once without focusing, using the three
			// callbacks held in the fields.
			camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback); 
		}

	}

	/**
	 * Handles only RESULT_OK with non-null data. It turns the returned content URI into a file
	 * path through the MediaStore DATA column, then opens that file in an image viewer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			System.out.println(uri + "chong");

			String[] proj = {MediaStore.Images.Media.DATA};
			ContentResolver resolver = this.getContentResolver();
			Cursor cursor = resolver.query(uri, proj, null, null, null);
			// Reads the file path of the first row only. A content resolver can return a null
			// cursor or one with no rows, and then there is no photo to show.
			if (cursor == null) {
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			String photoPath = cursor.getString(cursor
					.getColumnIndex(proj[0]));
			cursor.close();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView. Calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);
		initViews();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Multiplying by 1.0 forces floating-point division. For example, 1920 / 1080 gives 1.777
		// instead of the integer result 1.
		screenRatio = (float) (1.0 * screenHeight / screenWidth);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera may never have been opened, hence the null check. The preview is stopped
		// before release.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		// This broadcast is also sent from onStop, so a receiver can get it twice when the
		// activity is destroyed.
		sendBroadcast(new Intent("quasafen.photo.end"));
		mediaScanner = null;
	}

	/**
	 * Consumes the camera and search keys by starting a capture. Every other key goes to the
	 * default handling, so keys such as Back keep working.
	 */
	@Override
	@SuppressLint({"NewApi"})
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    boolean bRet;
	    // camera or search key takes a photo
	    if ((keyCode == KeyEvent.KEYCODE_CAMERA) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
	      takePhotoWithFocus();
	      bRet = true;
	    }
	    else {
	      bRet = super.onKeyDown(keyCode, event);
	    }
	    return bRet;
	  }

	  @Override
	  protected void onStart() {
	    Intent intent = new Intent();
	    intent.setAction("quasafen.photo.start");
	    sendBroadcast(intent);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("quasafen.photo.pass");
	    // With the highest priority, this receiver gets an ordered "quasafen.photo.pass" broadcast
	    // before receivers with lower priority.
	    filter.setPriority(Integer.MAX_VALUE);
	    // The receiver is registered here and unregistered in onStop, so each visible period has
	    // exactly one registration.
	    registerReceiver(photoEndReceiver, filter);
	    super.onStart();
	  }

	  @Override
	  protected void onStop() {
	    Intent intent = new Intent();
	    intent.setAction("quasafen.photo.end");
	    sendBroadcast(intent);
	    
	    unregisterReceiver(photoEndReceiver);
	    super.onStop();
	  }
}
