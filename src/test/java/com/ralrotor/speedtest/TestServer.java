/*
 * Shared by every Robolectric test in the JVM. start() creates the server and its counter-feeding
 * daemon thread only on the first call, but rewrites the address preferences on every call.
 * idleUntil advances the main looper's fake clock in step with real time, so waits on background
 * work can end.
 */
package com.ralrotor.speedtest;

import android.os.Looper;
import android.preference.PreferenceManager;


import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.SpeedTestServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server, started once for all tests, with the app's address settings pointed at it
 * and the device's byte counters fed from the traffic it serves: what it sends the device
 * receives, what it takes the device sent, on top of what a device has counted since boot.
 */
public class TestServer {
    /**
     * A 1 MiB baseline keeps both counters above zero before any traffic flows.
     */
    private static final long BOOT_BYTES = 1 << 20;
    private static SpeedTestServer server;

    public static synchronized SpeedTestServer start() throws Exception {
        if (server == null) {
            server = new SpeedTestServer(0);
            Thread feeder = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        ShadowTrafficStats.setTotalRxBytes((int) (BOOT_BYTES + server.getSentBytes()));
                        ShadowTrafficStats.setTotalTxBytes((int) (BOOT_BYTES + server.getReceivedBytes()));
                        try {
                            // The counters trail the server's totals by up to this 20 ms poll.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            // As a daemon, the endless loop does not keep the JVM alive after the tests end.
            feeder.setDaemon(true);
            feeder.start();
        }
        // Written outside the null check because Robolectric gives each test fresh preferences
        // while the server lives on; commit() stores them synchronously, before the caller builds
        // an activity.
        PreferenceManager.getDefaultSharedPreferences(SpeedApplication.getContext()).edit()
                .putString("download_urls", server.getUrl() + "/download")
                .putString("upload_url", server.getUrl() + "/upload")
                .putString("remote_info_url", server.getUrl() + "/ip")
                .commit();
        return server;
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The deadline uses the real clock, which is separate from the looper's fake clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the looper clock 50 ms, and the real 20 ms sleep lets the HTTP,
            // sampler and feeder threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
