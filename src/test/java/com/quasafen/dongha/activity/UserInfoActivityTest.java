/*
 * Drives the user profile screen through its picker dialogs and photo chooser, and checks the text
 * shown, the values kept in the "quasafen" prefs in both unit systems, and the BMI line. pick
 * follows the started-for-result intent into the dialog it names, presses a picker button,
 * confirms, and hands the dialog's result back to the profile screen as a real round trip would.
 * choosePhoto does the same for the avatar menu, up to the request it starts.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.quasafen.dongha.util.AvatarLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("quasafen", Context.MODE_PRIVATE);

    /** Taps a row, runs the dialog it opens, presses a picker's button `clicks` times and OK. */
    static void pick(Activity screen, int row, int picker, int button, int clicks) throws Exception {
        screen.findViewById(row).performClick();
        // getNextStartedActivityForResult removes the request, so each pick sees its own dialog;
        // the same request goes back with the result so the screen can match it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(request.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(type, request).setup().get();
        for (int i = 0; i < clicks; i++)
            dialog.findViewById(picker).findViewById(button).performClick();
        dialog.findViewById(R.id.numberPickerok).performClick();
        // Passes the dialog's own result code and intent back unchanged.
        shadowOf(screen).receiveResult(request, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the avatar and the dialog's item; returns the request it starts. */
    static Intent choosePhoto(Activity screen, int item) {
        screen.findViewById(R.id.user_info_image).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void imperialProfileStoresMetricTooAndShowsBmi() throws Exception {
        // Unit 1 makes the screen show inches and pounds from the _english keys.
        prefs.edit().putInt("routine_set_unit", 1).putString("height_english", "68")
                .putString("weight_english", "145").commit();
        Activity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("68", text(screen, R.id.height_user_info));
        assertEquals("lb", text(screen, R.id.weight_user_info_unit));
        // 145 lb and 68 in are 65.8 kg and 1.727 m.
        assertEquals("22.0 (Normal)", text(screen, R.id.bmi_user_info));

        pick(screen, R.id.user_info_ly3, R.id.numberPicker, R.id.np__increment, 5);
        // Five increments from 145 give 150 lb, about 68 kg, which lands in the metric key; over
        // 1.727 m squared that is 22.8.
        assertEquals("150", prefs.getString("weight_english", null));
        assertEquals("68", prefs.getString("weight", null));
        assertEquals("22.8 (Normal)", text(screen, R.id.bmi_user_info));
    }

    @Test
    public void metricProfileStoresImperialTooAndShowsBmi() throws Exception {
        prefs.edit().putString("weight", "80").commit();
        Activity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("cm", text(screen, R.id.height_user_info_unit));

        // Five decrements lower the height by five steps of one, to 170.
        pick(screen, R.id.user_info_ly2, R.id.numberPicker, R.id.np__decrement, 5);
        assertEquals("170", text(screen, R.id.height_user_info));
        assertEquals("170", prefs.getString("height", null));
        // 170 cm is 66.9 in and is stored as 66, so the fraction is dropped, not rounded; 80 kg
        // over 1.70 m squared is 27.68, shown as 27.7.
        assertEquals("66", prefs.getString("height_english", null));
        assertEquals("27.7 (Overweight)", text(screen, R.id.bmi_user_info));
    }

    @Test
    public void cameraPhotoIsCroppedAndSavedAsAvatar() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // Item 0 asks the gallery for an image, and item 1 asks the camera, with a fixed output
        // file.
        Intent gallery = choosePhoto(screen, 0);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        Intent camera = choosePhoto(screen, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/avatar.jpg");
        assertEquals(Uri.fromFile(shot), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shot.getParentFile().mkdirs();
        // The photo file is written at the output path before the camera result arrives, since the
        // crop request points at that file.
        AvatarLoader.save(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), shot.getPath());

        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(shot), crop.getData());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(206, 206, Bitmap.Config.ARGB_8888));
        // The crop result carries its bitmap in the data extra; afterwards the avatar is saved and
        // the camera file is gone.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);

        assertNotNull(AvatarLoader.getAvatar(screen));
        assertFalse(shot.exists());
    }
}
