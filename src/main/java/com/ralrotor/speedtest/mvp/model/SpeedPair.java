/*
 * Mutable holder for two double values, with no behavior.
 */
package com.ralrotor.speedtest.mvp.model;

public class SpeedPair {
    public double first;
    public double second;
}
