/*
 * Holds a time, an optional value and a status for Gson. time, value and status use explicit JSON
 * names, and isAvg is written under its field name.
 */
package com.calroza.LYWristband.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One point of an H5 chart (serialized with Gson); a null value leaves a gap in the chart.
 */
public class ChartDataEntity {
    @SerializedName("time")
    private long time;
    @SerializedName("value")
    private Double value;
    @SerializedName("status")
    private int status;
    /**
     * Has no annotation, so Gson uses the field name "isAvg".
     */
    private boolean isAvg;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * The primitive overload boxes its argument. A null literal resolves to setValue(Double),
     * since a double cannot take null.
     */
    public void setValue(double value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAvg() {
        return isAvg;
    }

    public void setAvg(boolean avg) {
        isAvg = avg;
    }
}
