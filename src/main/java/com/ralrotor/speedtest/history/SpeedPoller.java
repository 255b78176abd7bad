/*
 * Polls two byte counters from Units once a second on a Timer thread and turns their growth into
 * per-second rates. Each tick fills one reused SpeedPair, with the download rate as first and the
 * upload rate as second. It hands that pair to MainActivity.applyResult on the timer thread. Each
 * rate method keeps its own last count and time between ticks.
 */
package com.ralrotor.speedtest.history;

import com.ralrotor.speedtest.core.Units;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.model.SpeedPair;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询 网速
 */
public class SpeedPoller {
    /**
     * The rx fields track Units.getRxBytes() and feed downloadSpeed. The tx fields track
     * Units.getTxBytes() and feed uploadSpeed.
     */
    private double lastRxBytes;
    private double lastTxBytes;
    private long lastRxTime;
    private long lastTxTime;
    private MainActivity listener;
    private Timer timer;
    private TimerTask task;
    private SpeedPair reading;

    public SpeedPoller(MainActivity listener) {
        this.listener = listener;
    }

    private double calcTxRate() {
        // A zero count or time means there is no baseline yet, so the first call only records one
        // and reports 0.
        if (lastTxBytes == 0 || lastTxTime == 0) {
            lastTxBytes = Units.getTxBytes();
            lastTxTime = System.currentTimeMillis();
            return 0.0D;
        }
        double txBytes = Units.getTxBytes();
        long now = System.currentTimeMillis();
        // Growth under 258 bytes counts as idle: the baseline moves forward and 0 is returned.
        if(txBytes - lastTxBytes < 258){
            lastTxBytes = txBytes;
            lastTxTime = now;
            return 0;
        }

        // Bytes per millisecond times 1000; for example, 6000 new bytes over 1500 ms gives 4000
        // bytes per second.
        double result = (txBytes - lastTxBytes) / (now - lastTxTime) *1000.0D;
        lastTxBytes = txBytes;
        lastTxTime = now;
        return result;
    }

    private double calcRxRate() {
            if (this.lastRxBytes == 0 || this.lastRxTime == 0) {
                this.lastRxBytes = Units.getRxBytes();
                this.lastRxTime = System.currentTimeMillis();
                return 0.0D;
            }
            double rxBytes = Units.getRxBytes();
            long now = System.currentTimeMillis();
            if(rxBytes - lastRxBytes < 512){ //两次采样差最小值
                lastRxBytes = rxBytes;
                lastRxTime = now;
                return 0;
            }
            double rxDelta = rxBytes - this.lastRxBytes;
            double rxElapsed = now - this.lastRxTime;
            rxDelta = rxDelta / rxElapsed *1000.0D; //每秒增量
            this.lastRxBytes = rxBytes;
            this.lastRxTime = now;
            return rxDelta;

        }

    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new PollTask();
        }
        // Runs the first tick at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    public void stop() {
        // Only valid after start, which creates task and timer; both are dropped so that a later
        // start builds new ones.
        task.cancel();
        timer.cancel();
        task = null;
        timer = null;
    }


    private class PollTask extends TimerTask {
        @Override
        public void run() {
            if (reading == null) {
                reading = new SpeedPair();
            }
            reading.first = calcRxRate();
            reading.second = calcTxRate();
            listener.applyResult(reading);
        }
    }
}
