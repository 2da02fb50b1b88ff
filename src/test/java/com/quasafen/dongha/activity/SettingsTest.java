/*
 * Drives the settings screen and the screens it opens the way a user would, under Robolectric. It
 * checks what lands in the shared "quasafen" prefs, which broadcasts go out and which screen
 * starts next. Taps go through tapRow, and each start is followed with open, which checks the
 * target class and builds that screen from the started intent. The connection flag, saved choices
 * and the database are app-wide state, so setUp clears the static database handle and every test
 * writes the prefs it depends on.
 */
package com.quasafen.dongha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.DbHelper;
import com.quasafen.dongha.menu.SettingItem;
import com.quasafen.dongha.model.DayData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The settings screen and the screens it opens, as the user drives them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("quasafen", 0);

    @Before
    public void setUp() {
        // Cleared before each test so no test starts with a database handle left over from an
        // earlier one.
        DbHelper.database = null;
    }

    private void connected(boolean on) {
        // commit rather than apply, so the flag is written before the next screen or tap reads it.
        prefs.edit().putBoolean("connection_state", on).commit();
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric records every broadcast the app sent during the test; only those with the
        // given action are kept, in send order, so get(0) is the first one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as Spinner selection callbacks,
        // which are posted rather than run at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(SetActivity settings, int icon) {
        ListView list = settings.findViewById(R.id.lv_set);
        for (int i = 0; i < settings.settingItems.size(); i++) {
            // Rows are matched by icon, not position, and the icon is passed as the item id; every
            // matching row is clicked, and none is if no icon matches.
            if (((SettingItem) settings.settingItems.get(i)).getIcon() == icon) list.performItemClick(null, i, icon);
        }
    }

    private static <T extends Activity> T open(Activity parent, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts; if nothing was started it returns null and the next line throws.
        Intent started = shadowOf(parent).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the started intent, so any extras the parent put on it reach the new screen.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void settingsListShowsItsRowsAndReachesTheAboutScreen() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.lv_set);
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            SettingItem row = (SettingItem) settings.settingItems.get(i);
            View view = list.getAdapter().getView(i, null, list);
            assertEquals(row.getName(), ((TextView) view.findViewById(R.id.set_content)).getText().toString());
            // no "flag" pref: the firmware row carries no note
            assertEquals("", ((TextView) view.findViewById(R.id.set_notify_content)).getText().toString());
        }
        tapRow(settings, R.drawable.about_us);
        AboutUsActivity about = open(settings, AboutUsActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
    }

    @Test
    public void bandScreenTimeIsStoredAndSentOnlyWhileConnected() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        tapRow(settings, R.drawable.device_show_time);
        // Without the connection flag the tap only shows the hint toast and starts nothing.
        assertEquals(app.getString(R.string.set_note_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        connected(true);
        // With the flag now true and updateBindIcon run, the same tap must open the screen instead
        // of the toast.
        settings.updateBindIcon();
        tapRow(settings, R.drawable.device_show_time);
        DeviceShowTimeActivity screen = open(settings, DeviceShowTimeActivity.class);
        assertTrue(sent("quasafen.sleep.time").isEmpty()); // restoring the saved 10 s is not sent
        screen.findViewById(R.id.device_show_time_content2).performClick();
        // The 20 s option is saved and broadcast, and the screen closes.
        assertEquals("20", prefs.getString("device_show_time", null));
        assertEquals("20", sent("quasafen.sleep.time").get(0).getStringExtra("stimelen"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unitsChoiceChangesTheDistanceUnitOnTheDetailScreen() {
        DayData day = new DayData();
        day.setDate("2026-12-17");
        // Stored as 10 so the unit switch gives a known conversion: 10 km is about 6.214 miles,
        // shown as 6.21.
        day.setDistance(10f);
        new DayDao(app).saveDayData(day);
        // The same intent builds the detail screen before and after the unit change, so only the
        // pref differs.
        Intent detail = new Intent(app, ExerciseDetailActivity.class).putExtra("date", "2026-12-17");
        ExerciseDetailActivity before = Robolectric.buildActivity(ExerciseDetailActivity.class, detail).setup().get();
        assertEquals("km", ((TextView) before.findViewById(R.id.ly_distance_unit)).getText().toString());

        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        tapRow(settings, R.drawable.routine_set);
        RoutineSetActivity routine = open(settings, RoutineSetActivity.class);
        routine.findViewById(R.id.routine_set_unit).performClick();
        RoutineSetUnitActivity units = open(routine, RoutineSetUnitActivity.class);
        units.findViewById(R.id.ly2).performClick();
        // getInt's default is 0, so this passes only if the second option wrote 1.
        assertEquals(1, prefs.getInt("routine_set_unit", 0));

        ExerciseDetailActivity after = Robolectric.buildActivity(ExerciseDetailActivity.class, detail).setup().get();
        assertEquals("mile", ((TextView) after.findViewById(R.id.ly_distance_unit)).getText().toString());
        assertEquals("6.21", ((TextView) after.findViewById(R.id.ly_distance_num)).getText().toString());
    }

    @Test
    public void weatherCityIsStoredAndSent() {
        RoutineSetActivity routine = Robolectric.buildActivity(RoutineSetActivity.class).setup().get();
        // Drained after building and after each setSelection so the posted selection callbacks run
        // before the asserts.
        idle();
        Spinner countries = routine.findViewById(R.id.set_countries);
        Spinner cities = routine.findViewById(R.id.set_city);
        countries.setSelection(2, false); // Netherlands
        idle();
        assertEquals(5, cities.getAdapter().getCount());
        // Choosing a country alone refills the city list with five entries but sends no weather
        // broadcast.
        assertTrue(sent("quasafen.weather").isEmpty());
        cities.setSelection(1, false); // Amsterdam
        idle();
        assertEquals(2, prefs.getInt("country", 0));
        // The city choice saves both spinners' state and sends exactly one weather broadcast.
        assertEquals("1,727232,2", prefs.getString("city", null));
        assertEquals(1, sent("quasafen.weather").size());

        // A fresh screen reads the saved country and city back into both spinners.
        RoutineSetActivity again = Robolectric.buildActivity(RoutineSetActivity.class).setup().get();
        idle();
        assertEquals(2, ((Spinner) again.findViewById(R.id.set_countries)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.set_city)).getSelectedItemPosition());
    }

    @Test
    public void languageChoiceRestartsTheAppInThatLocale() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        tapRow(settings, R.drawable.select_language);
        SetLanguageActivity language = open(settings, SetLanguageActivity.class);
        language.findViewById(R.id.lv_language_german).performClick();
        language.findViewById(R.id.set_language_save).performClick();

        // German is stored as 10; the default here is 3, the value the automatic choice writes in
        // the last test, so a missing write fails.
        assertEquals(10, prefs.getInt("language", 3));
        assertTrue(language.isFinishing());
        // Saving closes both the language screen and the settings screen under it, and the restart
        // goes through StartActivity in the new locale.
        assertTrue(settings.isFinishing());
        StartActivity restarted = open(language, StartActivity.class);
        assertEquals(Locale.GERMANY, restarted.getResources().getConfiguration().locale);

        SetLanguageActivity again = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.germanIcon.getVisibility());
        assertEquals(View.INVISIBLE, again.autoIcon.getVisibility());
    }

    /**
     * The de-rDE qualifier sets the device locale, so the automatic option must resolve to Germany
     * while saving 3 as the language pref.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void automaticLanguageFollowsAGermanPhone() {
        SetLanguageActivity language = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        language.findViewById(R.id.set_language_auto).performClick();
        language.findViewById(R.id.set_language_save).performClick();
        assertEquals(Locale.GERMANY, language.configuration.locale);
        assertEquals(3, prefs.getInt("language", 0));

        StartActivity restarted = open(language, StartActivity.class);
        assertEquals(Locale.GERMANY, restarted.getResources().getConfiguration().locale);
    }
}
