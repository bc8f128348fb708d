package com.calroza.LYWristband.entity.temp;

/**
 * Highest and lowest temperature of one day, with the time of that day's row.
 */
public class TempHighOrLowChartDataEntity {
    private double high;
    private double low;
    private long time;

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
