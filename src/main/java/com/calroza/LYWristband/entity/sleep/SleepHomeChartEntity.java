/*
 * Holds deep, light and awake sleep totals read by Gson from the keys shen, qian and qing, and
 * offers getters but no setters.
 */
package com.calroza.LYWristband.entity.sleep;

import com.google.gson.annotations.SerializedName;

public class SleepHomeChartEntity {
    @SerializedName("shen")
    private long shen;
    @SerializedName("qian")
    private long qian;
    @SerializedName("qing")
    private long qing;

    public SleepHomeChartEntity(long shen, long qian, long qing) {
        this.shen = shen;
        this.qian = qian;
        this.qing = qing;
    }

    /**
     * 浅睡时间
     */
    public long getQian() {
        return qian;
    }

    /**
     * 清醒时间
     */
    public long getQing() {
        return qing;
    }

    /**
     * 深睡时间
     */
    public long getShen() {
        return shen;
    }
}
