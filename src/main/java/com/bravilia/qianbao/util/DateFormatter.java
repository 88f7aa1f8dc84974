/*
 * Formats timestamps as Chinese-locale strings, either through shared static formatters or through
 * a pattern given per call. formatSmart chooses a coarser pattern the further the time lies from
 * today, comparing year, month and day fields in the default time zone.
 */
package com.bravilia.qianbao.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static DateFormat monthDayFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
    public static DateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static String formatSmart(long time) {
        // Negative times are replaced by now, so they always format as today's HH:mm.
        if (time < 0) {
            time = System.currentTimeMillis();
        }

        Date today = new Date(System.currentTimeMillis());
        Date date = new Date(time);

        if (date.getYear() != today.getYear()) {
            // not this year: show the full date
            return dateFormat.format(date);
        }

        if (date.getMonth() != today.getMonth() || date.getDate() != today.getDate()) {
            // this year but not today: show month and day
            return monthDayFormat.format(date);
        }

        // today: show the time only
        return timeFormat.format(date);
    }

    /**
     * Builds a new SimpleDateFormat for each call from the given pattern; e.g. yyyy-MM-dd on 0 ms
     * gives 1970-01-01 in a UTC zone.
     */
    public static String formatWithPattern(long millis, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        Date date = cal.getTime();
        return new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE).format(date);
    }

    /**
     * Takes whole seconds and multiplies by 1000 as a long; e.g. 86400 with yyyy/MM/dd gives
     * 1970/01/02 in UTC.
     */
    public static String formatSeconds(long seconds, String pattern) {
        return formatWithPattern(seconds * 1000, pattern);
    }
}
