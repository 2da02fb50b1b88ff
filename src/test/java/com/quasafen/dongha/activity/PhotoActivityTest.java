/*
 * Tests the remote shutter camera screen under the FakeCamera shadow. The screen broadcasts
 * quasafen.photo.start when set up and quasafen.photo.end once paused and stopped, and a
 * quasafen.photo.pass broadcast makes it take a picture that, after autofocus, is written as one
 * timestamped JPEG under DCIM/Camera and announced to the media scanner. With no camera registered
 * it shows a toast and finishes.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quasafen.dongha.stubs.FakeCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCamera.class)
public class PhotoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen and lets the phone create its preview surface. */
    private PhotoActivity open(ActivityController<PhotoActivity> controller) {
        PhotoActivity activity = controller.setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) shadowOf((SurfaceView) activity.findViewById(R.id.camera)))
                        .getFakeSurfaceHolder();
        // Iterating a copy keeps a callback that adds or removes callbacks from disturbing the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Actions of all broadcasts the app has sent so far, in send order.
     */
    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void bandKeySavesOneJpegUnderDcimCamera() throws Exception {
        // Registers one back camera with id 0 and orientation 90, so the screen has a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // AsyncTasks run inline, so saving the picture is finished by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        PhotoActivity activity = open(Robolectric.buildActivity(PhotoActivity.class));

        // The broadcast that asks the screen to take a picture.
        app.sendBroadcast(new Intent("quasafen.photo.pass"));
        shadowOf(Looper.getMainLooper()).idle();
        // A successful focus is what leads to the picture being taken.
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        // The file name is eight digits, an underscore, six digits and ".jpg".
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        // The saved bytes are exactly the last picture FakeCamera produced.
        assertArrayEquals(FakeCamera.lastPicture, Files.readAllBytes(saved[0].toPath()));
        assertTrue(broadcastActions().contains(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
    }

    @Test
    public void openingSendsStartAndLeavingSendsEnd() {
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class);
        // Setup alone sends the start broadcast and nothing else.
        controller.setup();
        assertEquals("[quasafen.photo.start]", broadcastActions().toString());

        // After pause and stop, the second broadcast is the end.
        controller.pause().stop();
        assertEquals("quasafen.photo.end", broadcastActions().get(1));
    }

    @Test
    public void withoutCameraShowsMessageAndCloses() {
        // No camera info is registered in this test, so the screen finds no camera.
        PhotoActivity activity = open(Robolectric.buildActivity(PhotoActivity.class));

        assertEquals(activity.getString(R.string.msg_not_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
