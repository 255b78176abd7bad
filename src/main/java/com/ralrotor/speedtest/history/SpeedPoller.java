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
     * The A fields track Units.getRxBytes() and feed downloadSpeed. The B fields track
     * Units.getTxBytes() and feed uploadSpeed.
     */
    private double lastBytesA;
    private double lastBytesB;
    private long lastTimeA;
    private long lastTimeB;
    private MainActivity listener;
    private Timer timer;
    private TimerTask task;
    private SpeedPair reading;

    public SpeedPoller(MainActivity listener) {
        this.listener = listener;
    }

    private double calcRateB() {
        // The first call only records a baseline and returns 0. A counter or time reading of 0
        // also resets the baseline.
        if (lastBytesB == 0 || lastTimeB == 0) {
            lastBytesB = Units.getTxBytes();
            lastTimeB = System.currentTimeMillis();
            return 0.0D;
        }
        double bytesB = Units.getTxBytes();
        long now = System.currentTimeMillis();
        // A change under 258 bytes counts as idle: the baseline moves forward and 0 is reported.
        if(bytesB - lastBytesB < 258){
            lastBytesB = bytesB;
            lastTimeB = now;
            return 0;
        }

        // Bytes per second. For example, 5000 bytes over 1000 ms gives 5000.0.
        double result = (bytesB - lastBytesB) / (now - lastTimeB) *1000.0D;
        lastBytesB = bytesB;
        lastTimeB = now;
        return result;
    }

    private double calcRateA() {
            if (this.lastBytesA == 0 || this.lastTimeA == 0) {
                this.lastBytesA = Units.getRxBytes();
                this.lastTimeA = System.currentTimeMillis();
                return 0.0D;
            }
            double bytesA = Units.getRxBytes();
            long timeA = System.currentTimeMillis();
            if(bytesA - lastBytesA < 512){ //两次采样差最小值
                lastBytesA = bytesA;
                lastTimeA = timeA;
                return 0;
            }
            double dA = bytesA - this.lastBytesA;
            double tA = timeA - this.lastTimeA;
            dA = dA / tA *1000.0D; //每秒增量
            this.lastBytesA = bytesA;
            this.lastTimeA = timeA;
            return dA;

        }

    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new PollTask();
        }
        // Runs at once, then every 1000 ms, so each rate covers about one second. A TimerTask can
        // be scheduled only once, so stop() must run before start() is called again.
        timer.schedule(task, 0, 1000);
    }

    public void stop() {
        // Needs an earlier start(). Setting both to null lets the next start() build a fresh timer
        // and task.
        task.cancel();
        timer.cancel();
        task = null;
        timer = null;
    }


    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // One SpeedPair is reused and changed on every tick, and it is passed to the listener
            // on the Timer thread.
            if (reading == null) {
                reading = new SpeedPair();
            }
            reading.first = calcRateA();
            reading.second = calcRateB();
            listener.applyResult(reading);
        }
    }
}
