/*
 * Holds what a test runs against in a lazily created singleton: the addresses are read once from
 * preferences, and the timing values of a 10 s duration and a 1 s sampling interval are fixed.
 */
package com.ralrotor.speedtest.core.measure.config;

import com.ralrotor.speedtest.util.PrefsManager;

import java.util.Arrays;
import java.util.List;

/**
 * What a speed test runs against and for how long. The addresses are settings in the app's
 * preferences, read on the first getInstance(): "download_urls" (comma-separated) and
 * "upload_url", with the public test server as default.
 */
public class SpeedConfig {
    private static SpeedConfig instance;

    private final List<String> urls;
    private final String uploadUrl;

    private SpeedConfig() {
        PrefsManager prefs = PrefsManager.getInstance();
        // split does not trim, so "a, b" yields " b" with a leading space; Arrays.asList gives a
        // fixed-size list, so entries can't be added or removed.
        urls = Arrays.asList(prefs.getString("download_urls", "http://speedtest.tele2.net/10MB.zip").split(","));
        uploadUrl = prefs.getString("upload_url", "http://speedtest.tele2.net/upload.php");
    }

    /**
     * Synchronized so that two threads asking at once build a single instance; later preference
     * changes are never seen, because the fields are not read again.
     */
    public static synchronized SpeedConfig getInstance() {
        if (instance == null) {
            instance = new SpeedConfig();
        }
        return instance;
    }

    /**
     * Test length in ms; ParallelWorker stops sending once this much time has passed since it
     * started.
     */
    public long getDuration() {
        return 10000;
    }

    /**
     * 1000 ms, so that TrafficSampler's values per interval are per second.
     */
    public long getInterval() {
        return 1000;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
