/*
 * Holds one sleep_day row in memory, built by SleepDayDao.cursorToSleepDay and written back by
 * saveSleepDay. Each field matches the column of the same name, with the durations as ints and the
 * date and times as text. It has no checks and no derived values.
 */
package com.quasafen.dongha.model;

public class SleepData {

  /**
   * 0 until read from a cursor. saveSleepDay inserts while it is not positive and otherwise
   * updates the row with this id.
   */
  private int id;
  private int totaltime;
  private int deeplen;
  private int lightlen;
  private String userid;
  private int fallInSleep;
  private int awakelen;
  private int awakecoun;
  private int actualSleeplen;
  /**
   * Key for SleepDayDao.queryByDate and deleteByDate, compared as exact text.
   */
  private String date;
  /**
   * Stored as given in the starttime and endtime text columns; nothing here parses them.
   */
  private String starttime, endtime;

  public int getAwakelen() {
    return awakelen;
  }

  public void setAwakelen(int awakelen) {
    this.awakelen = awakelen;
  }

  public int getAwakecoun() {
    return awakecoun;
  }

  public void setAwakecoun(int awakecoun) {
    this.awakecoun = awakecoun;
  }

  public int getActualSleeplen() {
    return actualSleeplen;
  }

  public void setActualSleeplen(int actualSleeplen) {
    this.actualSleeplen = actualSleeplen;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public int getFallInSleep() {
    return fallInSleep;
  }

  public void setFallInSleep(int fallInSleep) {
    this.fallInSleep = fallInSleep;
  }

  public int getTotaltime() {
    return totaltime;
  }

  public void setTotaltime(int totaltime) {
    this.totaltime = totaltime;
  }

  public int getDeeplen() {
    return deeplen;
  }

  public void setDeeplen(int deeplen) {
    this.deeplen = deeplen;
  }

  public int getLightlen() {
    return lightlen;
  }

  public void setLightlen(int lightlen) {
    this.lightlen = lightlen;
  }

  public String getUserid() {
    return userid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getStarttime() {
    return starttime;
  }

  public void setStarttime(String starttime) {
    this.starttime = starttime;
  }

  public String getEndtime() {
    return endtime;
  }

  public void setEndtime(String endtime) {
    this.endtime = endtime;
  }
}
