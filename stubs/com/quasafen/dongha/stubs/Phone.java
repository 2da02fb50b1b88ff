// Stands in for the phone the app runs on, under Robolectric: Bluetooth LE on with the adapter
// enabled, the band (FakeBand) in reach, the band service started when the app binds it. It opens
// the launcher's screen, follows each screen the app starts, then prints the screen that is up with
// its visible texts and draws it to target/screen.png. Run (README): mvn -B -q test-compile exec:java
// -Dexec.mainClass=com.quasafen.dongha.stubs.Phone -Dexec.classpathScope=test [-Dphone.prefs=isStart=true]
package com.quasafen.dongha.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.dongha.services.UartService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Phone {

    /** The address of the band in reach. */
    static final String BAND = "C0:11:22:33:44:55";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone's part: Bluetooth LE on, the adapter enabled, and the band stand-in in reach at address. */
    public static FakeBand bandInReach(String address) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return FakeBand.putInReach(address);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bandInReach(BAND);
        // -Dphone.prefs=key=value,...: what the app has stored before this start (true/false or text)
        SharedPreferences.Editor stored = app.getSharedPreferences("quasafen", Context.MODE_PRIVATE).edit();
        for (String pref : System.getProperty("phone.prefs", "").split(",")) {
            String[] kv = pref.split("=", 2);
            if (kv.length == 2 && (kv[1].equals("true") || kv[1].equals("false"))) {
                stored.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv.length == 2) {
                stored.putString(kv[0], kv[1]);
            }
        }
        // the update host, with no update file yet: the app's update check finds nothing newer
        UpdateHost updateHost = new UpdateHost(Files.createTempDirectory("updates").toFile());
        updateHost.start(0);
        stored.putString("update_url", updateHost.url("app_update.xml"));
        stored.commit();
        // what the system does when the app binds the band service: start it and hand its binder on
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                Robolectric.setupService(UartService.class).onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(next, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
        }
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(decor, decor);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /** Prints each text that is on top where it stands (not covered, not off the screen). */
    private static void printTexts(View root, View view) {
        Rect rect = new Rect();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()
                && view.getGlobalVisibleRect(rect) && topAt(root, rect.centerX(), rect.centerY()) == view) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(root, ((ViewGroup) view).getChildAt(i));
        }
    }

    /** The view drawn last, so on top, at a point of the screen. */
    private static View topAt(View view, int x, int y) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            Rect rect = new Rect();
            if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return topAt(child, x, y);
            }
        }
        return view;
    }
}
