/*
 * Holds one day's temperature mark: whether the day has data, its average, and its day string,
 * which Gson reads and writes under the key "time" instead of "day".
 */
package com.calroza.LYWristband.entity.temp;

import com.google.gson.annotations.SerializedName;

/**
 * Temperature mark of one day for the H5 calendar / overview.
 */
public class TempChartMarkEntity {
    //0:没数据，1:有数据
    private int type;
    /**
     * Holds 0.0 until setAvg is called, so a day without data reads as an average of zero.
     */
    private double avg;
    @SerializedName("time")
    private String day;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
