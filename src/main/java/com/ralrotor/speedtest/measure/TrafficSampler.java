/*
 * Samples the device-wide received and sent byte totals from TrafficStats at each interval until
 * the duration ends. Each delta is reported in bits, along with a running average, to a listener.
 * run reads the starting totals, calls onStart, then loops through sleep, sample and report. At
 * the end it passes the last sample to onFinish and clears the list.
 */
package com.ralrotor.speedtest.measure;

import android.net.TrafficStats;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class TrafficSampler extends Thread {

    public static interface Listener {
        void onStart();

        void onSample(Sample sample);

        void onFinish(Sample sample);
    }


    public static class Sample {
        public long rxBps;
        public long txBps;
        public long avgRxBps;
        public long avgTxBps;
    }


    private long durationMs;
    private long intervalMs;

    private long lastRxTotal;
    private long lastTxTotal;

    private List<Sample> samples = new ArrayList<>();

    private Listener listener;

    public TrafficSampler(long duration, long interval) {
        this.intervalMs = interval;
        this.durationMs = duration;
    }

    private long readRxTotal() {
        try {
            long rx = TrafficStats.getTotalRxBytes();
            // An unsupported counter reads as 0 here, while readTxTotal keeps the last total
            // instead.
            return rx == TrafficStats.UNSUPPORTED ? 0 : rx;
        } catch (Exception e) {
            return lastRxTotal;
        }
    }

    private long readTxTotal() {
        long tx = TrafficStats.getTotalTxBytes();
        return tx == TrafficStats.UNSUPPORTED ? lastTxTotal : TrafficStats.getTotalTxBytes();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        Thread.currentThread().setName("Sampler Thread");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        lastRxTotal = readRxTotal();
        lastTxTotal = readTxTotal();
        long ts = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart();
        }
        // The deadline is checked before the sleep, so the last sample may land up to one interval
        // after it; for example, 10000 ms at 1000 ms gives about ten samples.
        while (System.currentTimeMillis() < ts + durationMs) {
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
            }
            if (listener != null) {
                Sample sample = new Sample();
                long rxTotal = readRxTotal();
                long txTotal = readTxTotal();
                sample.rxBps = rxTotal - lastRxTotal;
                // Multiplying by 8 turns bytes into bits for the interval; for example, 125000
                // bytes becomes 1000000, which is a per-second figure only when the interval is
                // 1000 ms.
                sample.rxBps = sample.rxBps * 8;
                lastRxTotal = rxTotal;
                sample.txBps = txTotal - lastTxTotal;
                sample.txBps = sample.txBps * 8;
                lastTxTotal = txTotal;


                int sampleCount = samples.size();
                long rx = 0;
                long tx = 0;
                // The average covers earlier samples only: the first sample's averages stay 0, and
                // after earlier rx values of 800 and 1200 the third sample gets 1000.
                for (Sample s : samples) {
                    rx += s.rxBps;
                    tx += s.txBps;
                }

                if (sampleCount != 0) {
                    sample.avgRxBps = rx / sampleCount;
                    sample.avgTxBps = tx / sampleCount;
                }
                samples.add(sample);
                listener.onSample(sample);
            }
        }
        if (listener != null) {
            // onFinish gets null when no sample was taken, for example when the duration is 0 or
            // less.
            listener.onFinish(samples.size() > 0 ? samples.get(samples.size() - 1) : null);
        }
        samples.clear();
    }
}
