/*
 * Starts each of the app's screens with an explicit intent from the given activity; only the
 * detail screen receives data.
 */
package com.ralrotor.speedtest.util;

import android.app.Activity;
import android.content.Intent;

import com.ralrotor.speedtest.mvp.HistoryActivity;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.SettingActivity;
import com.ralrotor.speedtest.mvp.SpeedDetailActivity;
import com.ralrotor.speedtest.mvp.model.SpeedResult;

/**
 * Opens the app's screens.
 */
public class HistoryNavigator {
    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void openHistory(Activity activity) {
        activity.startActivity(new Intent(activity, HistoryActivity.class));
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void openDetail(Activity activity, SpeedResult result) {
        // The result travels under the key "detail", which DetailTest also uses; HistoryTest reads
        // it back with getSerializableExtra, so SpeedResult goes in as a Serializable.
        activity.startActivity(new Intent(activity, SpeedDetailActivity.class).putExtra("detail", result));
    }
}
