/*
 * Scores and classifies one body temperature. Score and type are worked out again from temperature
 * every time they are read.
 */
package com.calroza.LYWristband.entity.temp;

public class TempAvgEntity {
    private double temperature;//体温值
    private int type;//0-体温未测量 1-无发热 2-发热
    private int score;//体温分数

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * Exactly 0 means not measured and scores 0. Otherwise 35–37.2 scores 100; below 35 or up to
     * 38.0 scores 75; up to 39.0 scores 50; up to 41.0 scores 25; above that scores 0. For
     * example, 38.5 scores 50, and the result is written back into score.
     */
    public int getScore() {
        if (temperature == 0) return 0;
        if (temperature >= 35 && temperature <= 37.2) {
            score = 100;
        } else if (temperature < 35) {
            score = 75;
        } else if (temperature > 37.2 && temperature <= 38.0) {
            score = 75;
        } else if (temperature > 38.0 && temperature <= 39.0) {
            score = 50;
        } else if (temperature > 39.0 && temperature <= 41.0) {
            score = 25;
        } else if (temperature > 41.0) {
            score = 0;
        }
        return score;
    }

    /**
     * A reading of 34.5 also gives 2, because any nonzero value outside 35–37.2 falls through to
     * the last return.
     */
    public int getType() {
        if (temperature == 0) return 0;
        if (temperature >= 35 && temperature <= 37.2) return 1;
        return 2;
    }
}
