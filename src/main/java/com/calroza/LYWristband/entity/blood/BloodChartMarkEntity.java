/*
 * Holds one day's average systolic and diastolic values, a type and a score, with day serialized
 * under the JSON name "time". getScore turns the two averages into one of the values 0, 25, 50, 75
 * or 100.
 */
package com.calroza.LYWristband.entity.blood;

import com.google.gson.annotations.SerializedName;

/**
 * Blood pressure mark of one day for the H5 calendar / overview.
 */
public class BloodChartMarkEntity {
    //0:没数据，1:正常，2:异常
    private int type;
    private int sbpAvg;
    private int dbpAvg;
    @SerializedName("time")
    private String day;
    private int score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSbpAvg() {
        return sbpAvg;
    }

    public void setSbpAvg(int sbpAvg) {
        this.sbpAvg = sbpAvg;
    }

    public int getDbpAvg() {
        return dbpAvg;
    }

    public void setDbpAvg(int dbpAvg) {
        this.dbpAvg = dbpAvg;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Same tiers as BloodAvgEntity, on the day's averages; 0 means no reading.
     */
    public int getScore() {
        // The tiers are checked from most severe downward, and the first match wins. For example,
        // 150/85 fails the 180/110 and 160/100 tiers but meets sbp >= 140, so the score is 50. A
        // 0/0 day returns 0 without changing the score field.
        if (sbpAvg == 0 && dbpAvg == 0) {
            return 0;
        } else if (sbpAvg >= 180 || dbpAvg >= 110) {//重度-高血压
            score = 0;
        } else if (sbpAvg >= 160 || dbpAvg >= 100) {//中度-高血压
            score = 25;
        } else if (sbpAvg >= 140 || dbpAvg >= 90) {//轻度-高血压
            score = 50;
        } else if (sbpAvg >= 120 || dbpAvg >= 80) {//正常-高值
            score = 75;
        } else if (sbpAvg < 90 || (sbpAvg < 120 && dbpAvg <= 60)) {//正常
            score = 75;
        } else {
            score = 100;
        }
        return score;
    }
}
