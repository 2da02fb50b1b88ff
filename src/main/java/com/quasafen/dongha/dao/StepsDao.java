package com.quasafen.dongha.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO for the per-minute steps_data rows. It opens the shared connection when constructed.
 */
public class StepsDao extends DbHelper {
    public StepsDao(Context context) {
        super(context);
        open();

    }

    public long insertSteps(int minute, int sportid, String datetime,
                            int steps, String userid) {
        ContentValues cv = new ContentValues();
        cv.put("sportid", sportid);
        cv.put("minute", minute);
        cv.put("datetime", datetime);
        cv.put("steps", steps);
        cv.put("userid", userid);
        return database.insert("steps_data", null, cv);
    }

    /**
     * Groups minutes into buckets of size interval; interval must not be 0. With interval 60,
     * minutes 0-59 make up bucket "0". Rows with zero steps are left out, so buckets without steps
     * have no key.
     */
    public Map querySteps(String date, int interval) {
        String[] args = {date};
        String sql = "select minute/" + interval + ", sum(steps) from " +
                "steps_data where steps>0 and datetime=?  group by  minute/" + interval;
        Cursor cursor = database.rawQuery(sql, args);
        Map map = new HashMap();
        while (cursor.moveToNext()) {
            String m = cursor.getString(0);
            int steps = cursor.getInt(1);
            map.put(m, steps);
        }
        cursor.close();
        return map;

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
