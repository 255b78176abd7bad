/*
 * Passes through the platform's device-wide received and sent byte totals; a rate needs two reads
 * and the difference between them.
 */
package com.ralrotor.speedtest.core;

import android.net.TrafficStats;

/**
 * The device's total byte counters since boot.
 */
public class Units {
    public static long getRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    public static long getTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }
}
