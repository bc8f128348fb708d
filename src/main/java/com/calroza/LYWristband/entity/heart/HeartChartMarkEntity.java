package com.calroza.LYWristband.entity.heart;

import com.google.gson.annotations.SerializedName;

/**
 * Heart rate mark of one day for the H5 calendar / overview.
 */
public class HeartChartMarkEntity {
    //0:没数据，1:正常，2:异常
    private int type;
    private int avg;
    @SerializedName("time")
    private String day;
    private int score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Same rule as HeartAvgEntity: 0 no reading, 100 for 60..100, else 50.
     */
    public int getScore() {
        if (avg == 0) {
            return 0;
        }
        if (avg < 60 || avg > 100) {
            score = 50;
        } else {
            score = 100;
        }
        return score;
    }
}
