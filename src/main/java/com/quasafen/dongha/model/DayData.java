/*
 * Holds one day_data row in memory: DayDao fills it with cursorToDayData and saves it with
 * saveDayData. The fields mirror the table columns. date must be in a form SQLite's strftime can
 * parse, such as YYYY-MM-DD, for the summary queries to group it.
 */
package com.quasafen.dongha.model;

public class DayData {

    /**
     * Stays 0 until set from a cursor. saveDayData inserts a new row while it is not positive.
     */
    private int id;
    private int sportlen;
    private int power;
    private int steps;
    private String userid;
    private float distance;
    private float heat;
    private String completion;

    public String getDate() {
        return date;
    }

    private String date;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSportlen(int sportlen) {
        this.sportlen = sportlen;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSportlen() {
        return sportlen;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getPower() {
        return power;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public int getSteps() {
        return steps;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public float getDistance() {
        return distance;
    }

    public float getHeat() {
        return heat;
    }

    public String getCompletion() {
        return completion;
    }

    public int getId() {
        return id;
    }
}
