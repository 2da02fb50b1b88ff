/*
 * Writes rows through DayDao and StepsDao into the app database and reads them back by date.
 */
package com.quasafen.dongha.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quasafen.dongha.model.DayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedDayComesBackByDateAndUpdatesInPlace() {
        DayDao dao = new DayDao(context);
        DayData day = new DayData();
        day.setDate("2026-12-17");
        day.setSteps(4200);
        day.setSportlen(35);
        day.setDistance(3.15f);
        dao.saveDayData(day);

        DayData stored = dao.queryByDate("2026-12-17");
        assertEquals(4200, stored.getSteps());
        assertEquals(35, stored.getSportlen());
        // A date with no row gives null, not an empty object.
        assertNull(dao.queryByDate("2026-12-16"));

        stored.setSteps(5000);
        dao.saveDayData(stored);
        // Saving the queried object again makes the date return the new count.
        assertEquals(5000, dao.queryByDate("2026-12-17").getSteps());
    }

    @Test
    public void stepsAreSummedPerIntervalOfTheDay() {
        StepsDao dao = new StepsDao(context);
        dao.insertSteps(5, 0, "2026-12-17", 30, "");
        dao.insertSteps(55, 0, "2026-12-17", 20, "");
        dao.insertSteps(61, 0, "2026-12-17", 7, "");
        dao.insertSteps(70, 0, "2026-12-17", 0, "");
        dao.insertSteps(5, 0, "2026-12-16", 99, "");

        // As these numbers show, rows are grouped by their first argument divided by the interval:
        // 5 and 55 fall in bucket 0 (30+20=50), and 61 and 70 in bucket 1 (7+0=7). The other
        // date's row is left out, and the keys are bucket numbers as strings.
        Map hours = dao.querySteps("2026-12-17", 60);
        assertEquals(2, hours.size());
        assertEquals(50, hours.get("0"));
        assertEquals(7, hours.get("1"));
        // With 10-minute buckets, only the row at 5 lands in bucket 0.
        assertEquals(30, dao.querySteps("2026-12-17", 10).get("0"));
    }
}
