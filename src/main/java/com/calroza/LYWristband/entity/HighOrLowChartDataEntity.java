package com.calroza.LYWristband.entity;

/**
 * Highest and lowest value of one day, with the time of that day's row.
 */
public class HighOrLowChartDataEntity {
    private int high;
    private int low;
    private long time;

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
