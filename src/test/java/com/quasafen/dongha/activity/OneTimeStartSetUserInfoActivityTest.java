/*
 * Tests the first-run profile screen by reusing the click, picker and photo helpers of
 * UserInfoActivityTest. One test fills name, sex, birthday, height, weight and stride through the
 * dialogs and checks the strings stored in the "quasafen" preferences, then opens the regular
 * profile in imperial units to see the same figures converted. The other follows the camera and
 * gallery choices and checks that only the cropped bitmap becomes the avatar.
 */
package com.quasafen.dongha.activity;

import static com.quasafen.dongha.activity.UserInfoActivityTest.choosePhoto;
import static com.quasafen.dongha.activity.UserInfoActivityTest.pick;
import static com.quasafen.dongha.activity.UserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.quasafen.dongha.util.AvatarLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OneTimeStartSetUserInfoActivityTest {

    @Test
    public void firstRunStoresTheProfileFromTheDialogs() throws Exception {
        Activity screen = Robolectric.buildActivity(OneTimeStartSetUserInfoActivity.class).setup().get();
        SharedPreferences prefs = screen.getSharedPreferences("quasafen", 0);

        // Tapping the name opens the dialog that holds the name field.
        screen.findViewById(R.id.tv_name_user_info).performClick();
        ((EditText) screen.findViewById(R.id.ed_name_user_info)).setText(" Ann ");
        // Picking woman saves sex as the string "false", and the name typed with spaces is saved
        // trimmed as "Ann".
        screen.findViewById(R.id.woman_user_info).performClick();
        assertEquals("Ann", prefs.getString("user_name", null));
        assertEquals("false", prefs.getString("sex", null));

        // The birthday starts at 1987-02-14; one tap on the day's "-" makes it the 13th.
        pick(screen, R.id.user_info_ly1, R.id.day, R.id.np__decrement, 1);
        // Each pick opens the dialog inside the given layout and taps the picker's + or - button
        // the given number of times.
        pick(screen, R.id.user_info_ly2, R.id.numberPicker, R.id.np__increment, 1);
        pick(screen, R.id.user_info_ly3, R.id.numberPicker, R.id.np__increment, 2);
        pick(screen, R.id.user_info_ly4, R.id.numberPicker, R.id.np__decrement, 3);
        // The birthday is stored without zero padding, as "1987-2-13".
        assertEquals("1987-2-13", prefs.getString("brithday", null));
        assertEquals("176", prefs.getString("height", null));
        assertEquals("67", prefs.getString("weight", null));
        assertEquals("72", prefs.getString("walk", null));
        // The stride is also shown on the screen, in centimetres here.
        assertEquals("72", text(screen, R.id.walk_long_user_info));

        // The profile in imperial shows the same figures: 176 cm, 67 kg and 72 cm as 69 in, 147 lb and 28 in.
        prefs.edit().putInt("routine_set_unit", 1).commit();
        // The regular profile screen reads the same preferences the first-run screen wrote.
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("69 147 28", text(profile, R.id.height_user_info) + " " + text(profile, R.id.weight_user_info)
                + " " + text(profile, R.id.walk_long_user_info));
    }

    @Test
    public void galleryPhotoIsCroppedAndSavedAsAvatar() {
        Activity screen = Robolectric.buildActivity(OneTimeStartSetUserInfoActivity.class).setup().get();
        // Choice 1 is the camera: it asks for the photo to be written to avatar.jpg in external
        // storage.
        Intent camera = choosePhoto(screen, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar.jpg")),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Choice 0 is the gallery pick.
        Intent gallery = choosePhoto(screen, 0);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image goes to a crop request rather than straight to the avatar.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // Picking alone saves no avatar.
        assertNull(AvatarLoader.getAvatar(screen));

        // A 206 × 206 bitmap in the "data" extra stands as the crop result.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(206, 206, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        // Only the crop result is saved as the avatar.
        assertNotNull(AvatarLoader.getAvatar(screen));
    }
}
