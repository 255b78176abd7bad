/*
 * Writes error messages, with an optional stack trace, to the system log under one tag.
 */
package com.ralrotor.speedtest.util;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "SpeedTest";

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
