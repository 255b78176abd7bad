/*
 * Moves work onto the main thread by posting it to a handler on the main looper, so a toast can be
 * asked for from any thread.
 */
package com.ralrotor.speedtest.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrotor.speedtest.SpeedApplication;

public class UiThread {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void showToast(final int resId) {
        post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context because the caller may have no activity; it needs
                // SpeedApplication's onCreate to have run.
                Toast.makeText(SpeedApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
