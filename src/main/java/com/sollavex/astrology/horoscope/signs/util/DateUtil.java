/*
 * Formats the current device time as text, building a new English-locale SimpleDateFormat on every
 * call so that no formatter instance is shared between threads.
 */
package com.sollavex.astrology.horoscope.signs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    public static String getCurrentDate() {
        Date now = new Date(new Date().getTime());
        // Locale.ENGLISH keeps the digits and any month or day names in English whatever the
        // device locale, so the result is a four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return df.format(now);
    }

    public static String getCurrentYear() {
        Date now = new Date(new Date().getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return df.format(now);
    }

    public static String formatCurrentDate(String format) {
        Date now = new Date(new Date().getTime());
        // The caller supplies the pattern; SimpleDateFormat throws IllegalArgumentException here
        // if the pattern is invalid.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
        return df.format(now);
    }
}
