/*
 * Reads and writes the sleep_day table through the static connection shared by DbHelper
 * subclasses, which the constructor opens. cursorToSleepDay maps a select * row to a SleepData,
 * and saveSleepDay chooses between an insert and an update by id. querySummary aggregates rows by
 * parts of the date into a map of string arrays. deleteByDate clears every row for a date.
 */
package com.quasafen.dongha.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quasafen.dongha.model.SleepData;

import java.util.HashMap;
import java.util.Map;

public class SleepDayDao extends DbHelper {
    public SleepDayDao(Context context) {
        super(context);
        open();
    }

    /**
     * Columns are put by name, so the argument order need not match the table. A second call with
     * the same date adds another row beside the first.
     */
    public long insertSleepDay(int totaltime, int deeplen, int lightlen,
                               String userid, int fallInSleep, int awakelen, int awakecoun, int actualSleeplen, String starttime, String endtime, String date) {
        ContentValues cv = new ContentValues();
        cv.put("starttime", starttime);
        cv.put("endtime", endtime);
        cv.put("totaltime", totaltime);
        cv.put("deeplen", deeplen);
        cv.put("lightlen", lightlen);
        cv.put("userid", userid);
        cv.put("fall_in_sleep", fallInSleep);
        cv.put("awakelen", awakelen);
        cv.put("awakecoun", awakecoun);
        cv.put("actual_sleeplen", actualSleeplen);
        cv.put("date", date);
        // Stays -1 if insert throws, as SQLiteDatabase.insert returns on its own failures.
        long res = -1l;
        try {
            res = database.insert("sleep_day", null, cv);
        } catch (Exception e) {
        }
        return res;
    }

    public Cursor querySleepDay(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                String orderBy, String limit) {
        return database.query(
                "sleep_day", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

    }

    /**
     * Indexes 0 to 11 follow the sleep_day column order in DbHelper.onCreate, with date at 9 ahead
     * of starttime at 10 and endtime at 11. That order differs from the insert argument order.
     * add_date at 12 is not read.
     */
    public SleepData cursorToSleepDay(Cursor cursor) {
        SleepData sleepData = new SleepData();
        sleepData.setId(cursor.getInt(0));
        sleepData.setTotaltime(cursor.getInt(1));
        sleepData.setDeeplen(cursor.getInt(2));
        sleepData.setLightlen(cursor.getInt(3));
        sleepData.setUserid(cursor.getString(4));
        sleepData.setFallInSleep(cursor.getInt(5));
        sleepData.setAwakelen(cursor.getInt(6));
        sleepData.setAwakecoun(cursor.getInt(7));
        sleepData.setActualSleeplen(cursor.getInt(8));
        sleepData.setDate(cursor.getString(9));
        sleepData.setStarttime(cursor.getString(10));
        sleepData.setEndtime(cursor.getString(11));
        return sleepData;
    }

    /**
     * Returns null if no row has that date, and otherwise the first row the query yields.
     */
    public SleepData queryByDate(String date) {
        SleepData sleepData = null;
        String sql = "select * from sleep_day where date = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            sleepData = cursorToSleepDay(cursor);
        }
        cursor.close();
        return sleepData;
    }

    /**
     * Same layout as the day summary, except yw has no +1 here and column 7 sums actual_sleeplen.
     * A repeated key overwrites the earlier row.
     */
    public Map querySummary(String selection, String groupBy, String limit, int keyField) {
        // For keyField, 0 is date, 1 yw, 2 ym, 3 m, 4 day, 5 max(date) and 6 min(date). Without
        // the +1, yw stays the text strftime gives, such as 202410. Rows come newest date first,
        // so among rows sharing a key, the oldest ends up in the map.
        Cursor c = querySleepDay(new String[]{"date", "strftime('%Y%W',date) yw ", " strftime('%Y%m',date) ym", "strftime('%m',date) m", "strftime('%d',date) day ",
                        "max(date)", "min(date)", "sum(actual_sleeplen)",},
                selection, null, groupBy, null, "date desc", limit);

        Map map = new HashMap();
        while (c.moveToNext()) {
            // Every column is read as text, so the caller must parse the sum in slot 7 itself.
            String[] t = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)};
            map.put(c.getString(keyField), t);
        }
        c.close();
        return map;
    }

    /**
     * Matches on id, so unlike the day table's update it can also change a row's date.
     */
    public void updateSleepDay(int totaltime, int deeplen, int lightlen,
                               String userid, int fallInSleep, int awakelen, int awakecoun, int actualSleeplen, String starttime, String endtime, String date, int id) {

        ContentValues cv = new ContentValues();
        cv.put("starttime", starttime);
        cv.put("endtime", endtime);
        cv.put("totaltime", totaltime);
        cv.put("deeplen", deeplen);
        cv.put("lightlen", lightlen);
        cv.put("userid", userid);
        cv.put("fall_in_sleep", fallInSleep);
        cv.put("awakelen", awakelen);
        cv.put("awakecoun", awakecoun);
        cv.put("actual_sleeplen", actualSleeplen);
        cv.put("date", date);
        String where = "id=?";
        // The id is bound as text. SQLite converts it for the comparison with the integer primary
        // key.
        String[] whereValue = {id + ""};
        database.update(
                "sleep_day", cv, where, whereValue);
    }

    /**
     * Removes every row with that date and returns no count.
     */
    public void deleteByDate(String date) {
        database.delete("sleep_day", "date=?", new String[]{date});
    }

    public void saveSleepDay(SleepData sleepData) {
        // Zero or a negative id means the object was never stored, so a new row is inserted. The
        // generated id is not written back into sleepData.
        if (sleepData.getId() > 0) {
            updateSleepDay(sleepData.getTotaltime(), sleepData.getDeeplen(), sleepData.getLightlen(),
                    sleepData.getUserid(), sleepData.getFallInSleep(), sleepData.getAwakelen(), sleepData.getAwakecoun(), sleepData.getActualSleeplen(), sleepData.getStarttime(), sleepData.getEndtime(), sleepData.getDate(), sleepData.getId());
        } else {
            insertSleepDay(sleepData.getTotaltime(), sleepData.getDeeplen(), sleepData.getLightlen(),
                    sleepData.getUserid(), sleepData.getFallInSleep(), sleepData.getAwakelen(), sleepData.getAwakecoun(), sleepData.getActualSleeplen(), sleepData.getStarttime(), sleepData.getEndtime(), sleepData.getDate());
        }

    }


    public void open() {
        database = this.openDatabase();
    }

    @Override
    public void close() {
        // Ends the use of the connection shared by every DAO, not only this one.
        closeDatabase();
        database = null;
    }


}
