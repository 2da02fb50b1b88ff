/*
 * Reads and writes the day_data table through the connection DbHelper keeps in a static field,
 * which the constructor opens. cursorToDayData turns a select * row into a DayData, saveDayData
 * chooses insert or update from the id, and querySummary groups rows by parts of the date into a
 * map of string arrays. close() clears the shared field for every DAO that uses it, not just this
 * one.
 */
package com.quasafen.dongha.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quasafen.dongha.model.DayData;

import java.util.HashMap;
import java.util.Map;

public class DayDao extends DbHelper {

    private final static String TAG = DayDao.class.getSimpleName();

    public DayDao(Context context) {
        super(context);
        open();

    }

    /**
     * Returns the new row id, or -1 if the insert fails. A second call with the same date adds
     * another row beside the first.
     */
    public long insertDayData(int sportlen, float heat, int steps,
                              int power, String userid, float distance, String completion, String date) {
        ContentValues cv = new ContentValues();
        cv.put("sportlen", sportlen);
        cv.put("power", power);
        cv.put("steps", steps);
        cv.put("userid", userid);
        cv.put("distance", distance);
        cv.put("heat", heat);
        cv.put("completion", completion);
        cv.put("date", date);

        return database.insert("day_data", null, cv);
    }

    public Cursor queryDayData(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                               String orderBy, String limit) {
        return database.query(
                "day_data", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

    }


    /**
     * Indexes 0 to 8 follow the day_data column order in DbHelper.onCreate, so the cursor must
     * come from select * or the same column list. add_date at index 9 is not read.
     */
    public DayData cursorToDayData(Cursor cursor) {
        DayData dayData = new DayData();
        dayData.setId(cursor.getInt(0));
        dayData.setSportlen(cursor.getInt(1));
        dayData.setPower(cursor.getInt(2));
        dayData.setSteps(cursor.getInt(3));
        dayData.setUserid(cursor.getString(4));
        dayData.setDistance(cursor.getFloat(5));
        dayData.setHeat(cursor.getFloat(6));
        dayData.setCompletion(cursor.getString(7));
        dayData.setDate(cursor.getString(8));
        return dayData;
    }

    /**
     * Returns null when no row has that date, and otherwise only the first row the query yields.
     */
    public DayData queryByDate(String date) {
        DayData dayData = null;
        String sql = "select * from day_data where date = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            dayData = cursorToDayData(cursor);
        }
        cursor.close();
        return dayData;
    }

    public Map querySummary(String selection, String groupBy, String limit, int keyField) {
        // For keyField, 0 is date, 1 yw, 2 ym, 3 m, 4 day, 5 max(date), 6 min(date) and 7
        // sum(steps). SQLite turns the yw text into a number before adding 1, so 202410 becomes
        // 202411. Rows come newest date first, so when a key repeats, the oldest row with that key
        // stays in the map.
        Cursor c = queryDayData(new String[]{"date", "strftime('%Y%W',date)+1 yw ", " strftime('%Y%m',date) ym", "strftime('%m',date) m", "strftime('%d',date) day ",
                        "max(date)", "min(date)", "sum(steps)",},
                selection, null, groupBy, null, "date desc", limit);

        Map map = new HashMap();
        while (c.moveToNext()) {
            String[] t = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)};
            map.put(c.getString(keyField), t);
        }
        c.close();
        return map;
    }

    public void saveDayData(DayData dayData) {
        // The update matches on date, not id. Every row with this date is overwritten, and the id
        // itself is never used.
        if (dayData.getId() > 0) {
            updateDayData(dayData.getSportlen(), dayData.getHeat(),
                    dayData.getSteps(), dayData.getPower(), dayData.getUserid(), dayData.getDistance(), dayData.getCompletion(), dayData.getDate());
        } else {
            insertDayData(dayData.getSportlen(), dayData.getHeat(),
                    dayData.getSteps(), dayData.getPower(), dayData.getUserid(), dayData.getDistance(), dayData.getCompletion(), dayData.getDate());
        }

    }

    public void updateDayData(int sportlen, float heat, int steps,
                              int power, String userid, float distance, String completion, String date) {

        ContentValues cv = new ContentValues();
        cv.put("sportlen", sportlen);
        cv.put("power", power);
        cv.put("steps", steps);
        cv.put("userid", userid);

        cv.put("distance", distance);
        cv.put("heat", heat);
        cv.put("completion", completion);
        // date only selects the rows and is not among the new values. A date that matches no row
        // changes nothing.
        String where = "date=?";
        String[] whereValue = {date};
        database.update(
                "day_data", cv, where, whereValue);
    }


    public void open() {
        database = this.openDatabase();
    }

    @Override
    public void close() {
        closeDatabase();
        database = null;
    }

}
