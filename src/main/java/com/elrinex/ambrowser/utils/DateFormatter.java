/*
 * Static helpers that format the current moment, or a day offset from it, as strings in the
 * default time zone and locale. Each call builds its own SimpleDateFormat, so no formatter
 * instance is shared between calls or threads.
 */
package com.elrinex.ambrowser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String FILE_DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * A 12-hour clock with an AM/PM marker, so 14:05 formats as 02:05 PM in an English locale.
     */
    public static String TIME_FORMAT = "hh:mm a";
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String US_DATE_FORMAT_DOTS = "MM.dd.yyyy";
    public static String US_DATE_FORMAT = "MM/dd/yyyy";

    public static String currentDateTimeMinute() {
        // Year first with slashes and a 24-hour time to the minute; this pattern is written
        // inline, not taken from the constants above.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat(US_DATE_FORMAT).format(new Date());
    }

    public static String dateAfterDays(int i) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(US_DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        // Adds i days, rolling the month and year as needed; a negative i goes back, -1 gives yesterday.
        calendar.add(Calendar.DATE, i);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String currentTimeMillis() {
        // Milliseconds since the Unix epoch as decimal text, not a formatted date.
        return String.valueOf(System.currentTimeMillis());
    }
}
