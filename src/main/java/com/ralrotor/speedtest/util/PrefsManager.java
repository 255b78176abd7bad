/*
 * Wraps the default shared preferences in an eagerly created singleton. Every call gets the
 * preferences through SpeedApplication's context, so it only works after the application's
 * onCreate has run.
 */
package com.ralrotor.speedtest.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrotor.speedtest.SpeedApplication;

/**
 * The app's shared preferences, read and written through the application context.
 */
public class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so the instance can be created at class load,
     * before any context exists.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(SpeedApplication.getContext());
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a get that
        // follows already sees the new value.
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        // Returns the default when the key is absent; SpeedConfig and AppUtils read their server
        // addresses this way.
        return preferences().getString(key, defaultValue);
    }
}
