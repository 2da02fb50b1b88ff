/*
 * Formats a duration in minutes as zero-padded hours and minutes, either "HH:MM" or followed by
 * localized hour and minute words, and estimates calories from body weight and duration.
 */
package com.quasafen.dongha.util;

import android.content.Context;

import com.quasafen.dongha.activity.R;

public class SleepTimeFormatter {
    /**
     * 125 minutes gives "02:05"; 600 gives "10:00".
     */
    public static String formatDuration(int duration) {
        String string = "";
        int hour = duration / 60;
        if (hour >= 10) {
            string += hour + ":";
        } else {
            string += "0" + hour + ":";
        }
        int min = duration % 60;
        if (min >= 10) {
            string += min;
        } else {
            string += "0" + min;
        }
        return string;
    }

    public static String formatLocalizedDuration(int duration, Context context) {
        String string = "";
        int hour = duration / 60;
        if (hour >= 10) {
            string += hour + context.getResources().getString(R.string.sleep_time_hour);
        } else {
            string += "0" + hour + context.getResources().getString(R.string.sleep_time_hour);
        }
        int min = duration % 60;
        if (min >= 10) {
            string += min + context.getResources().getString(R.string.sleep_time_min);
        } else {
            string += "0" + min + context.getResources().getString(R.string.sleep_time_min);
        }
        return string;
    }

    public static float calcCalorie(float weight, int duration) {
        // The rate per unit of duration grows with weight above 15: weight 65 and duration 60 give
        // (0.005895 + 50 * 0.000693) * 60 = 2.4327, rounded to 2.4.
        float calorie = (float) ((0.005895 + (weight - 15.0f) * 0.000693) * duration);
        return FloatRounder.round(calorie, 1);
    }
}
