/*
 * Robolectric tests that drive the settings screen's app-update row against an UpdateHost serving
 * files from a temporary folder. setUp marks external storage as mounted, starts the host, fills
 * the apk bytes and points the "update_url" preference at the host's app_update.xml. serve then
 * writes that XML and an apk for a chosen versionCode. Each test taps the row and pumps the main
 * looper until a dialog or toast appears. It then checks the saved file, the install intent or the
 * toast text. The last test checks that a closed settings screen can be garbage collected.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.quasafen.dongha.menu.SettingItem;
import com.quasafen.dongha.stubs.UpdateHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** App update from the settings row against the stand-in update host (the installed versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private UpdateHost host;
    private SetActivity settings;
    private final byte[] apk = new byte[5000];

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = new UpdateHost(folder.getRoot());
        host.start(0);
        // Fills the bytes with 0..255 repeating (index 256 casts back to 0), so a truncated or
        // reordered download fails assertArrayEquals.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        // commit writes synchronously, so the URL is stored before any tap.
        settings.getSharedPreferences("quasafen", 0).edit()
                .putString("update_url", host.url("app_update.xml")).commit();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * For example, serve(2) writes the XML with versionCode 2, fileName dongha_v2 and a loadUrl
     * pointing at dongha_v2.apk, and writes that apk with the apk bytes.
     */
    private void serve(int versionCode) throws Exception {
        String name = "dongha_v" + versionCode;
        Files.write(new File(folder.getRoot(), "app_update.xml").toPath(), ("<update><versionCode>" + versionCode
                + "</versionCode><fileName>" + name + "</fileName><loadUrl>" + host.url(name + ".apk")
                + "</loadUrl></update>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), name + ".apk").toPath(), apk);
    }

    private void tapAppUpdateRow() {
        ListView list = settings.findViewById(R.id.lv_set);
        // Clicks every row whose icon is app_update, passing the drawable id as the item id. If no
        // row matches, nothing is clicked and the later waits fail.
        for (int i = 0; i < settings.settingItems.size(); i++) {
            if (((SettingItem) settings.settingItems.get(i)).getIcon() == R.drawable.app_update) {
                list.performItemClick(null, i, R.drawable.app_update);
            }
        }
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, and idles the main looper each round so
     * results posted from background threads are delivered. The final assert turns a timeout into
     * a test failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AlertDialog offeredUpdate() throws InterruptedException {
        tapAppUpdateRow();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer dialog is recognised by its message text.
        assertEquals(settings.getString(R.string.update_version_content), shadowOf(offer).getMessage().toString());
        return offer;
    }

    private String string(int id) {
        return settings.getString(id);
    }

    @Test
    public void higherVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        serve(2);
        offeredUpdate().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the process-kill record on its own pid, which the shadow keeps instead of
        // ending the test process.
        waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The file name comes from the served fileName, so serve(2) gives download/dongha_v2.apk
        // under external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/dongha_v2.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
        assertEquals(string(R.string.update_version_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void equalVersionSaysUpToDateOnlyFromTheSettingsRow() throws Exception {
        // Version 1 equals the installed versionCode.
        serve(1);
        // the main screen's silent check
        new MainFragmentUpdateTask(Robolectric.buildActivity(MainFragmentActivity.class).get()).run();
        // Waits while the main looper stays idle, that is, until the task posts something, for at
        // most about 10 seconds.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle(); // its one report, "version info received"
        // One served request shows the silent check did reach the host.
        assertEquals(1, host.served());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        // The same version, checked from the settings row, gives the update_version_loast toast.
        tapAppUpdateRow();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.update_version_loast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void hostDownAtCheckGivesTheTimeOutToastOnlyFromTheSettingsRow() throws Exception {
        // The host is stopped before any request, so the check's request fails.
        host.stop();
        new MainFragmentUpdateTask(Robolectric.buildActivity(MainFragmentActivity.class).get()).run();
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        tapAppUpdateRow();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.main_menu_network_connection_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostDownAtDownloadGivesTheTimeOutToast() throws Exception {
        serve(2);
        AlertDialog offer = offeredUpdate();
        // The host is stopped only after the offer is shown, so only the download fails.
        host.stop();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for this exact toast text, not just any toast.
        waitFor(() -> string(R.string.main_menu_network_connection_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download starts no installer.
        assertTrue(shadowOf(settings).getNextStartedActivity() == null);
    }

    @Test
    public void aClosedSettingsScreenIsLetGo() throws Exception {
        ActivityController<SetActivity> opened = Robolectric.buildActivity(SetActivity.class).setup();
        // Only a weak reference is kept, so the activity can be collected once nothing else holds
        // it.
        WeakReference<SetActivity> closed = new WeakReference<>(opened.get());
        opened.get().findViewById(R.id.return_back).performClick();
        // Runs the lifecycle to destroy, since a Robolectric controller does not run it by itself
        // after finish().
        opened.pause().stop().destroy(); // as the system does after finish()
        opened = null;
        Robolectric.buildActivity(SetActivity.class).setup(); // opened again
        // Collects up to 20 times, sleeping 10 ms between tries, before the final check.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(closed.get());
    }
}
