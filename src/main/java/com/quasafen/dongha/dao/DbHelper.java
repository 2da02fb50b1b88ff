/*
 * Defines the quasafen.db schema at version 1. It hands out one SQLiteDatabase, shared by all its
 * subclasses, through the static database field. Each DAO's open() calls openDatabase, which
 * reuses that connection while it is open. Any DAO's close() clears the field for all the others.
 */
package com.quasafen.dongha.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DbHelper extends SQLiteOpenHelper {

  private final static String TAG = DbHelper.class.getSimpleName();
  /**
   * Static, so an open, close or reassignment by any one DAO is seen by all of them.
   */
  public static SQLiteDatabase database;

  public DbHelper(Context context) {
    super(context, "quasafen.db", null, 1);
  }

  protected SQLiteDatabase openDatabase() {
    if (database != null && database.isOpen()) {
      return database;
    } else {
      database = getWritableDatabase();
      return database;
    }
  }

  /**
   * Leaves the connection open if any thread holds its lock. The DAO close() methods still null
   * the field afterwards, so the next openDatabase asks getWritableDatabase again.
   */
  protected void closeDatabase() {
    if (database != null && database.isOpen()
        && !database.isDbLockedByCurrentThread()
        && !database.isDbLockedByOtherThreads()) {
      database.close();
      database = null;
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("create table steps_data"
        + "(id Integer PRIMARY KEY AUTOINCREMENT , " + " sportid int,"
        + " minute  int ,  " + " datetime text  , "
        + " steps int  , " + " userid text , "
        + " add_date text default (time(datetime('now', 'localtime'))) " + ");");
    db.execSQL("create table day_data"
        + "(id Integer PRIMARY KEY AUTOINCREMENT , " + " sportlen  int ,  "
        + " power  text  , " + " steps int  , " + " userid text , "
        + " distance float, heat float,"
        + " completion text, date text,"
        + " add_date text default (time(datetime('now', 'localtime'))) " + ");");
    db.execSQL("create table sleep_data"
        + "(id Integer PRIMARY KEY AUTOINCREMENT , " + " minute  int ,  "
        + " datetime text  , " + " counts int  , " + " userid text , "
        + " sleepstate int ,"
        + " add_date text default (time(datetime('now', 'localtime'))) " + ");");
    db.execSQL("create table sleep_day"
        + "(id Integer PRIMARY KEY AUTOINCREMENT , " + " totaltime   int ,  "
        + " deeplen  int  , " + " lightlen int  , "
        + " userid text , " +
        " fall_in_sleep int, awakelen  int, awakecoun int, actual_sleeplen int , date text,starttime text,endtime text,"
        + " add_date text default (time(datetime('now', 'localtime'))) " + ");");

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    Log.i(TAG, "onUpgrade:" + oldVersion +
        " newVersion :" + newVersion);
    // Any version rise drops all four tables and recreates them empty, so stored rows are lost.
    if (newVersion > oldVersion) {
      db.execSQL("DROP TABLE IF EXISTS steps_data");
      db.execSQL("DROP TABLE IF EXISTS day_data");
      db.execSQL("DROP TABLE IF EXISTS sleep_data");
      db.execSQL("DROP TABLE IF EXISTS sleep_day");
      onCreate(db);
    }
  }
}
