package com.quasafen.dongha.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for the per-minute sleep_data rows. It opens the shared connection when constructed.
 */
public class SleepDao extends DbHelper {
    public SleepDao(Context context) {
        super(context);
        open();

    }

    public long insertSleep(int minute, String datetime, int counts,
                            int sleepstate, String userid) {
        ContentValues cv = new ContentValues();
        cv.put("minute", minute);
        cv.put("datetime", datetime);
        cv.put("counts", counts);
        cv.put("userid", userid);
        cv.put("sleepstate", sleepstate);
        return database.insert("sleep_data", null, cv);
    }

    /**
     * afterLen is added unbound after the where clause, so it can carry an order by or limit. Each
     * item is an int[2] holding {minute, sleepstate}.
     */
    public List querySleepList(String datetime, String afterLen) {
        String[] args = {datetime};
        String sql = "select minute, sleepstate from sleep_data where datetime=? " + afterLen;
        Cursor cursor = database.rawQuery(sql, args);
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            int minute = cursor.getInt(0);
            int state = cursor.getInt(1);
            int[] minuteState = {minute, state};
            list.add(minuteState);
        }
        cursor.close();
        return list;
    }

    /**
     * Maps the minute, read as text, to the sleep state. If a minute appears twice, the later row
     * wins.
     */
    public Map querySleepMap(String datetime) {
        String[] args = {datetime};
        String sql = "select minute, sleepstate from sleep_data where datetime=? ";
        Cursor cursor = database.rawQuery(sql, args);
        Map map = new HashMap();
        while (cursor.moveToNext()) {
            String minute = cursor.getString(0);
            int state = cursor.getInt(1);
            map.put(minute, state);
        }
        cursor.close();
        return map;
    }

    /**
     * Puts the shared connection back into the static field.
     */
    public void open() {
        database = this.openDatabase();
    }

    @Override
    public void close() {
        closeDatabase();
        database = null;
    }


}
