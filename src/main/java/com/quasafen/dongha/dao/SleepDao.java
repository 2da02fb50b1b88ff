package com.quasafen.dongha.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quasafen.dongha.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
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
     * afterWhere is added unbound after the where clause, so it can carry an order by or limit. Each
     * item is an int[2] holding {minute, sleepstate}.
     */
    public List querySleepList(String datetime, String afterWhere) {
        String[] args = {datetime};
        String sql = "select minute, sleepstate from sleep_data where datetime=? " + afterWhere;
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
     * The rows of the night that ends on datetime, in minute order and each as querySleepList gives
     * it. A night that begins before midnight starts with the previous day's rows that run on, one
     * minute after another, to midnight; of this day's rows, leaving those that run on into the next
     * day to that day, only the first run of rows, one minute after another, follows. Later rows
     * (the next night begun before midnight, or a nap) are not part of it.
     */
    public List queryNightList(String datetime) {
        Date day = java.sql.Date.valueOf(datetime);
        List rows = querySleepList(datetime, "order by minute");
        List evening = querySleepList(DateUtils.formatDate(DateUtils.addDays(day, -1)), "order by minute");
        List next = querySleepList(DateUtils.formatDate(DateUtils.addDays(day, 1)), "order by minute limit 1");
        List night = new ArrayList();
        if (!rows.isEmpty() && ((int[]) rows.get(0))[0] == 0) {
            night.addAll(evening.subList(toMidnight(evening), evening.size()));
        }
        List own = next.isEmpty() || ((int[]) next.get(0))[0] != 0 ? rows : rows.subList(0, toMidnight(rows));
        int run = 1;
        while (run < own.size() && ((int[]) own.get(run))[0] == ((int[]) own.get(run - 1))[0] + 1) {
            run++;
        }
        night.addAll(own.subList(0, Math.min(run, own.size())));
        return night;
    }

    /**
     * Where the last run of rows that goes on, one minute after another, up to minute 1439 begins.
     */
    private static int toMidnight(List rows) {
        int i = rows.size();
        while (i > 0 && ((int[]) rows.get(i - 1))[0] == 1439 - rows.size() + i) {
            i--;
        }
        return i;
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
