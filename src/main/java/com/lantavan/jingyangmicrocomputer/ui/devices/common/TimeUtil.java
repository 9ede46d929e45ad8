/*
 * Formats millisecond epoch times as text: a minutes:seconds countdown in UTC, and a date-time or
 * a calendar day in the device's default zone. getInstance hands out one lazily created instance,
 * and each method builds a fresh SimpleDateFormat per call.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {

    private static TimeUtil ourInstance;

    public static TimeUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new TimeUtil();
        }
        return ourInstance;
    }

    private TimeUtil() {
    }

    /**
     * 125000 ms gives "02:05" in any time zone. Minutes wrap at 60, so hours are dropped.
     */
    public String getFormatTime(long time) {
        // 定义时间熟悉格式
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // UTC keeps zones with part-hour offsets, such as UTC+05:30, from shifting the minutes.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));


        // 使用获取的时间对象
        return formatter.format(time);
    }

    public String getStandardTime(long time) {
        // 定义时间熟悉格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // 使用获取的时间对象
        return formatter.format(time);
    }

    public boolean isTheSameDay(long firstTime, long secondTime) {
        // Compares yyyy-MM-dd strings in the default zone, so local 23:59 and 00:01 on consecutive
        // days count as different days though two minutes apart.
        return getDayTime(firstTime).equals(getDayTime(secondTime));
    }

    public String getDayTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(time);
    }
}
