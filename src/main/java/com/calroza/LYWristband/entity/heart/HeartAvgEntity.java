/*
 * Classifies one average heart rate: 60 to 100 inclusive is normal, any other nonzero value is
 * abnormal, and 0 means no reading.
 */
package com.calroza.LYWristband.entity.heart;

/**
 * 心率平均值
 */
public class HeartAvgEntity {
    private int heartRate;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    private int score;
    /**
     * Returns 0 for no reading, 50 when abnormal and 100 when normal, so 58 gives 50 and 60 gives
     * 100. It also stores the result in score.
     */
    public int getScore(){
        if (heartRate == 0){
            return 0;
        }
        if (heartRate < 60 || heartRate > 100){
            score = 50;
        }else {
            score = 100;
        }
        return score;
    }

    private int type;

    /**
     * Uses the same bands: 0 for none, 1 for normal and 2 for abnormal.
     */
    public int getType() {
        if (heartRate == 0){
            return 0;
        }
        if (heartRate < 60 || heartRate > 100){
            return 2;
        }else {
            return 1;
        }
    }
}
