/*
 * Serializable record of one speed measurement. History rows read its timestamp, ping, upload and
 * download speeds.
 */
package com.ralrotor.speedtest.mvp.model;

import java.io.Serializable;

public class SpeedResult implements Serializable {
    private long timestamp;

    private long ping;

    private double uploadSpeed;

    private double downloadSpeed;

    /**
     * Starts at 0, and this class has no setter for it.
     */
    private int state = 0;

    /**
     * Starts false and has no setter here, so isFinished returns false unless the field is set
     * another way.
     */
    private boolean finished = false;

    public long getTimestamp() {
        return timestamp;
    }

    public void setUploadSpeed(double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPing() {
        return ping;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setPing(long ping) {
        this.ping = ping;
    }

    public double getUploadSpeed() {
        return uploadSpeed;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public boolean isFinished() {
        return finished;
    }
}
