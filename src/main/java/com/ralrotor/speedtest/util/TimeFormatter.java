/*
 * Formats epoch milliseconds as a date and as a time of day in the default time zone, making a new
 * SimpleDateFormat on each call because instances are not thread-safe.
 */
package com.ralrotor.speedtest.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp));
    }

    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(timestamp));
    }
}
