/*
 * Holds one day's sleep mark, reading the day from the JSON key "time" and the level from "state",
 * and turns that level into a chart score and a mark type.
 */
package com.calroza.LYWristband.entity.sleep;

import com.google.gson.annotations.SerializedName;

import com.blankj.utilcode.util.LogUtils;

public class SleepChartMarkEntity {

    private int type;
    private static final String TAG = "SleepChartMarkEntity";

    @SerializedName("time")
    private String day;

    @SerializedName("state")
    private int level;

    private int avg;
    private int score;

    public int getAvg() {
        return avg;
    }

    public String getDay() {
        return day;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Level 0 means no data and returns -1 without storing it; levels 1 to 3 map to 100, 75 and
     * 50, and any other value, such as 4, maps to 25. Each call logs the level.
     */
    public int getScore() {
        LogUtils.d(TAG, "getScore() level:" + level);
        if (level == 0) {
            return -1;
        } else if (level == 1) {
            score = 100;
        } else if (level == 2) {
            score = 75;
        } else if (level == 3) {
            score = 50;
        } else {
            score = 25;
        }
        return score;
    }

    public int getType() {
        if (level == 0)
            return 0;
        return getScore() == 100 ? 1 : 2;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setLevel(int level) {
        this.level = level;
        this.type = getType();
    }

}
