/*
 * Extracts the round-trip time in ms from one line of system ping output, or null when the line is
 * not a reply.
 */
package com.ralrotor.speedtest.measure.ping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One reply line of the system ping, such as
 * "64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.052 ms".
 */
public class PingResult {
    /**
     * Captures the number after "time=" or "time<", with an optional fraction, so "time<1 ms"
     * gives 1.
     */
    private static final Pattern REPLY = Pattern.compile("bytes from .*time[=<]([0-9]+(?:\\.[0-9]+)?) ?ms");

    private final float latency;

    private PingResult(float latency) {
        this.latency = latency;
    }

    /**
     * Null for any line that is not a reply.
     */
    public static PingResult parse(String line) {
        Matcher matcher = REPLY.matcher(line);
        if (!matcher.find()) {
            return null;
        }
        // For "time=0.052 ms" group 1 is "0.052" and the latency 0.052f; find() searches anywhere
        // in the line, so text before the match does not matter.
        return new PingResult(Float.parseFloat(matcher.group(1)));
    }

    /**
     * In ms.
     */
    public float getLatency() {
        return latency;
    }
}
