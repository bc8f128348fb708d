/*
 * Holds one body temperature reading: database id, device id, capture time in milliseconds and
 * temperature. It also has a flag that marks a merged hourly mean. The five-argument constructor
 * fills the stored fields, and the empty one leaves them at defaults for callers that set fields
 * one at a time.
 */
package com.calroza.LYWristband.entity.temp;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.tencent.mmkv.MMKV;

public class TempEntity {
    private Long id;
    @SerializedName("did")
    private long did;//设备ID
    @SerializedName("time")
    private long time;//采集时间
    @SerializedName("body_temperature")
    private double bodyTemperature;//体温data获取
    private String day;//天

    private boolean isAvg;//是否是平均

    public TempEntity(Long id, long did, long time, double bodyTemperature, String day) {
        this.id = id;
        this.did = did;
        this.time = time;
        this.bodyTemperature = bodyTemperature;
        this.day = day;
    }

    public TempEntity() {
    }

    /**
     * Ignores the stored did and returns the current device id kept in the default MMKV store
     * under SP_CURR_DID, or 0 when none is saved. setDid changes only the field.
     */
    public long getDid() {
        return MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
    }

    public void setDid(long did) {
        this.did = did;
    }

    /**
     * Derives the day from time as a yyyy-MM-dd string instead of returning the stored field, so
     * setDay does not change what this returns.
     */
    public String getDay() {
        return TimeUtils.millis2String(time, "yyyy-MM-dd");
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getBodyTemperature() {
        return this.bodyTemperature;
    }

    public void setBodyTemperature(double bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public boolean isAvg() {
        return this.isAvg;
    }

    public void setAvg(boolean avg) {
        this.isAvg = avg;
    }

}
