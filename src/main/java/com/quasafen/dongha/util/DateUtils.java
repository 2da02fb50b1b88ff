/*
 * Static date helpers that format, shift and split dates with Calendar and SimpleDateFormat, some
 * using localized strings from app resources. Each call builds its own Calendar or formatter. The
 * default time zone and locale apply except in getMonthDay, which uses GMT+8, and getMonthAbbr,
 * which takes a locale.
 */
package com.quasafen.dongha.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quasafen.dongha.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar months are zero-based, hence the +1; the fifth of March gives "3月5日".
     */
    public static String getMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        return month + "月" + day + "日";
    }

    /**
     * time is in seconds: 3725 gives 1 hour and 2 minutes, printed "01:02". Leftover seconds are
     * dropped, and hours of 100 or more print in full.
     */
    public static String formatHourMinute(Long time) {
        StringBuilder builder = new StringBuilder();
        long hr = time / 3600;
        long min = time % 3600 / 60;

        if (hr < 10) {
            builder.append("0" + hr + ":");
        } else {
            builder.append(hr + ":");
        }

        if (min < 10) {
            builder.append("0" + min);
        } else {
            builder.append(min);
        }

        return builder.toString();
    }

    public static String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Turns "3月5日" into "3-5".
     */
    public static String formatMonthDay(String date) {
        Calendar.getInstance();
        return date.replace("月", "-").replace("日", "");
    }

    /**
     * Parses origTime with the pattern MM, month word, dd, day word taken from resources, adds
     * days as milliseconds and formats the result with the same pattern. With no year in the
     * pattern, the parsed date falls in the epoch year, which is not a leap year, so month 02 day
     * 28 shifted by 1 gives month 03 day 01.
     */
    public static String shiftDateString(String origTime, int days, Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM" + context.getResources().getString(R.string.exercise_time_line_month) + "dd" + context.getResources().getString(R.string.exercise_time_line_day));
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(origTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime(); // 得到指定日期的毫秒数
        // The 24L makes the product long, so large day counts do not overflow int arithmetic.
        long day = days * 24L * 60 * 60 * 1000; // 要加上的天数转换成毫秒数
        time += day; // 相加得到新的毫秒数
        Date resultDate = new Date(time);
        simpleDateFormat = new SimpleDateFormat("MM" + context.getResources().getString(R.string.exercise_time_line_month) + "dd" + context.getResources().getString(R.string.exercise_time_line_day));

        return simpleDateFormat.format(resultDate);
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); Sunday maps to exercise_trend7 and Monday
     * through Saturday to exercise_trend1 through exercise_trend6.
     */
    public static String getWeekdayName(Date date, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String weekName = "";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend7);
        }

        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend1);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend2);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend3);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend4);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend5);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            weekName = context.getResources().getString(R.string.exercise_trend6);
        }
        return weekName;
    }

    public static String getMonthAbbr(Date date, Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", locale);
        return simpleDateFormat.format(date);
    }

    /**
     * Calendar.add carries across month and year ends, so December 30 plus 3 days gives January 2
     * of the next year.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);

        return calendar.getTime();
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatYearMonth(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(date);
    }

    /**
     * When the target month is shorter, the day is clamped: January 31 plus one month gives the
     * last day of February.
     */
    public static Date addMonths(Date date, int months) {
        Calendar dateObj = Calendar.getInstance();
        dateObj.setTime(date);
        dateObj.add(Calendar.MONTH, months);

        return dateObj.getTime();
    }

    /**
     * Week numbering follows the default locale's first day of week and minimal days in the first
     * week.
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Twelve digits: two-digit year, month, day, hour (0-23), minute, second.
     */
    public static String getTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date());
    }

    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Minutes since local midnight, 0 to 1439; 13:05 gives 785.
     */
    public static int getMinutesOfDay() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return hour * 60 + minute;
    }
}
