package com.elrinex.ambrowser.utils;

import android.content.res.Resources;

import com.elrinex.ambrowser.BrowserApp;
import com.galdanix.browser.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for turning durations and timestamps into display strings.
 */
public final class DateUtil {

    /**
     * Calculates a formatted String representing the time remaining until the specified millisecond duration.
     *
     * @return a formatted String of the time remaining until the specified millisecond duration
     */
    public static String formatRemaining(int millis) {
        millis = Math.abs(millis);
        // millis / 1000 is integer division before widening, so seconds is always whole, e.g. 1500
        // ms gives 1.0.
        double seconds = millis / 1000;
        double minutes = seconds / 60;
        double hours = minutes / 60;
        int days = (int) (hours / 24);

        int minsint = (int) minutes;
        int sec = (int) (seconds % 60);
        int hrsint = (int) hours;
        int mins = (int) (minutes % 60);
        int hrs = (int) (hours % 24);
        int wks = days / 7;
        int mths = days / 30;
        int yrs = days / 365;

        String timeRemaining = "";
        // seconds is a double, so the text reads e.g. "About 45.0 second(s) left".
        if (seconds <= 60) {
            timeRemaining = "About " + seconds + " second(s) left";
        } else if (minutes > 1 && minutes <= 60) {
            timeRemaining = "About " + minsint + " minute " + sec + " second left";
        } else if (hours > 1 && hours < 24) {
            timeRemaining = "About " + hrsint + " hours " + mins + " minute left";
        } else if (days >= 1) {
            timeRemaining = "About " + days + " day " + hrs + " hours left";
        }
        return timeRemaining.trim();
    }

    public static String currentTime() {
        Calendar rightNow = Calendar.getInstance();
        int hourOfDay = rightNow.get(Calendar.HOUR_OF_DAY);
        int currentMinute = rightNow.get(Calendar.MINUTE);
        // Zero-pads both fields into 24-hour HH:mm, e.g. 9:05 gives "09:05".
        return ((hourOfDay < 10) ? "0" : "") + hourOfDay + ":" + ((currentMinute < 10) ? "0" : "") + currentMinute;
    }

    /**
     * The, slightly crude, algorithm for working out how long ago a date was goes as follow:
     * minutes = 0: less than a minute ago
     * minutes = 1: a minute ago
     * minutes > 1 && minutes <= 44: x minutes ago
     * minutes > 44 && minutes <= 89: about an hour ago
     * minutes > 89 && minutes <= 1439: about x hours ago
     * minutes > 1439 && minutes <= 2519: a day ago
     * minutes > 2519 && minutes <= 43199: x days ago
     * minutes > 43199 && minutes <= 86399: about a month ago
     * minutes > 86399 && minutes <= 525599: x months ago
     * minutes > 525599 && minutes <= 655199: about a year ago
     * minutes > 655199 && minutes <= 914399: over a year ago
     * minutes > 914399 && minutes <= 1051199: almost 2 years ago
     * minutes > 1051199: about x years ago
     */
    public static String timeAgo(long timeInMillis) {
        // minutesSince uses the absolute difference, so a future time reads the same as a past
        // one.
        int minutes = minutesSince(timeInMillis);
        String ago = "";
        Resources resources = BrowserApp.getAppContext().getResources();
        if (minutes == 0) {
            ago = resources.getString(R.string.date_util_term_less) + " " +
                    resources.getString(R.string.date_util_term_a) + " " +
                    resources.getString(R.string.date_util_unit_minute);
        } else if (minutes == 1) {
            ago = "1 " + resources.getString(R.string.date_util_unit_minute);
        } else if (minutes >= 2 && minutes <= 44) {
            ago = minutes + " " + resources.getString(R.string.date_util_unit_minutes);
        } else if (minutes >= 45 && minutes <= 89) {
            ago = resources.getString(R.string.date_util_prefix_about) + " " +
                    resources.getString(R.string.date_util_term_an) + " " +
                    resources.getString(R.string.date_util_unit_hour);
        } else if (minutes >= 90 && minutes <= 1439) {
            ago = resources.getString(R.string.date_util_prefix_about) + " " +
                    Math.round(minutes / 60f) + " " +
                    resources.getString(R.string.date_util_unit_hours);
        } else if (minutes >= 1440 && minutes <= 2519) {
            ago = "1 " + resources.getString(R.string.date_util_unit_day);
        } else if (minutes >= 2520 && minutes <= 43199) {
            // Days count as 1440 minutes and truncate, e.g. 4000 minutes gives 2.
            ago = Math.round(minutes / 1440) + " " +
                    resources.getString(R.string.date_util_unit_days);
        } else if (minutes >= 43200 && minutes <= 86399) {
            ago = resources.getString(R.string.date_util_prefix_about) + " " +
                    resources.getString(R.string.date_util_term_a) + " " +
                    resources.getString(R.string.date_util_unit_month);
        } else if (minutes >= 86400 && minutes <= 525599) {
            // A month is taken as 30 days (43200 minutes), and 100000 minutes gives 2.
            ago = Math.round(minutes / 43200) + " " +
                    resources.getString(R.string.date_util_unit_months);
        } else if (minutes >= 525600 && minutes <= 655199) {
            ago = resources.getString(R.string.date_util_prefix_about) + " " +
                    resources.getString(R.string.date_util_term_a) + " " +
                    resources.getString(R.string.date_util_unit_year);
        } else if (minutes >= 655200 && minutes <= 914399) {
            ago = resources.getString(R.string.date_util_prefix_over) + " " +
                    resources.getString(R.string.date_util_term_a) + " " +
                    resources.getString(R.string.date_util_unit_year);
        } else if (minutes >= 914400 && minutes <= 1051199) {
            ago = resources.getString(R.string.date_util_prefix_almost) + " 2 " +
                    resources.getString(R.string.date_util_unit_years);
        } else {
            // A year is taken as 365 days (525600 minutes), and the count truncates.
            ago = resources.getString(R.string.date_util_prefix_about) + " " +
                    Math.round(minutes / 525600) + " " + resources.getString(R.string.date_util_unit_years);
        }
        // Every branch gets the same suffix appended after a space.
        return ago + " " + resources.getString(R.string.date_util_suffix);
    }

    /**
     * Helpers
     */
    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * @returns  the number of minutes from dateTime to now
     */
    private static int minutesSince(long dateTime) {
        long diff = now().getTime() - dateTime;
        // The long quotient truncates to whole minutes (119 s gives 1), then is widened to float
        // so Math.round returns int.
        return Math.round(Math.abs(diff) / 1000 / 60);
    }
}
