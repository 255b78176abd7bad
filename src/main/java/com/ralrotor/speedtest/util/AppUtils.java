/*
 * Collects app-level actions started from activities: a version dialog, opening the store entry
 * and sharing a store link. It also reads network facts such as the Wi-Fi address, the active
 * network type and the public address. The UI helpers need an Activity to start intents or show
 * dialogs. fetchRemoteInfo does blocking network I/O, which the platform refuses on the main
 * thread, so it belongs on a worker thread; it returns null on any failure.
 */
package com.ralrotor.speedtest.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.internetspeedtest.wifimeter.netmeter.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class AppUtils {
    /**
     * The app's store page on the web, for sharing.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static void showAbout(Activity activity) {
        String version;
        try {
            // If the app's own package is not found, the version is left empty and the dialog
            // still shows, with a blank version.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void rateApp(Activity activity, String packageName) {
        try {
            // The market: scheme needs a store app; when none is installed, startActivity throws
            // ActivityNotFoundException and a toast is posted instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            UiThread.showToast(R.string.google_play_not_found);
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name, a space, and then the store page address with this
        // package name appended.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + STORE_PAGE + activity.getPackageName());
        // The chooser lets the user pick the target app, and its title is the share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * The dotted form of WifiInfo.getIpAddress(), whose lowest byte is the first part.
     */
    public static String formatIpAddress(int ip) {
        // Each shift brings the next byte down, and & 0xff keeps it in 0 to 255 even when the sign
        // bit is set; 0x0302017F gives 127.1.2.3.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String describeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give the no_network text.
        if (info == null || !info.isConnected()) {
            return context.getString(R.string.no_network);
        }
        // The platform's type name, such as "WIFI" as DetailTest sets it.
        return info.getTypeName();
    }

    /**
     * This device's public address as the info server (setting "remote_info_url") reports it, or
     * null when the request fails.
     */
    public static String fetchRemoteInfo() {
        try {
            URLConnection connection = new URL(PrefsManager.getInstance().getString("remote_info_url", "https://api.ipify.org")).openConnection();
            // Connecting and reading each wait at most 5 s, so a dead server ends the call instead
            // of hanging it.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                // Only the first line of the reply is returned; an empty body makes readLine give
                // null.
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, such as a bad address, a refused connection or a timeout, is logged and
            // turned into null, which DetailTest's offline case checks.
            ErrorLogger.log("fetchRemoteInfo failed", e);
            return null;
        }
    }
}
