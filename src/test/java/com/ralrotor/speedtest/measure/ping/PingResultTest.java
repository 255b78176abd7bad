/*
 * Checks that PingResult.parse returns a latency only for reply lines that carry time=, whether
 * decimal or integer, and returns null for the header, summary, rtt statistics, unreachable
 * notices and empty input.
 */
package com.ralrotor.speedtest.measure.ping;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PingResultTest {
    @Test
    public void parsesReplyLinesOnly() {
        assertEquals(0.228f, PingResult.parse("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.228 ms").getLatency(), 0f);
        assertEquals(12f, PingResult.parse("64 bytes from host (127.0.0.1): icmp_seq=2 ttl=64 time=12 ms").getLatency(), 0f);
        assertNull(PingResult.parse("PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data."));
        assertNull(PingResult.parse("5 packets transmitted, 5 received, 0% packet loss, time 4005ms"));
        assertNull(PingResult.parse("rtt min/avg/max/mdev = 0.054/0.141/0.228/0.087 ms"));
        assertNull(PingResult.parse("From 127.0.0.1 icmp_seq=1 Destination Host Unreachable"));
        assertNull(PingResult.parse(""));
    }
}
