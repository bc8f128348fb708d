/*
 * Holds one heart rate record for Gson and for row mapping, with a nullable id and primitive
 * fields. Two getters do not return their fields. getDid reads the current device id from MMKV,
 * and getDay formats time. Because of this, values passed to setDid, setDay or the constructor for
 * did and day are not what those getters return.
 */
package com.calroza.LYWristband.entity.heart;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.tencent.mmkv.MMKV;

/**
 * 心率实体类: one heart rate record of data/heart, also a row of HEART_ENTITY.
 */
public class HeartEntity {
    /**
     * The only nullable field and the only one without a JSON name annotation, so Gson uses "id".
     */
    private Long id;
    @SerializedName("did")
    private long did;
    @SerializedName("time")
    private long time;
    @SerializedName("heart_rate")
    private int heartRate;
    //状态：0：过低，1：正常，2：过高
    @SerializedName("state")
    private int state;
    @SerializedName("min_rate")
    private int minRate;
    @SerializedName("max_rate")
    private int maxRate;
    /**
     * Has no JSON name annotation, and getDay does not read this field.
     */
    private String day;

    public HeartEntity(Long id, long did, long time, int heartRate, int state, int minRate, int maxRate, String day) {
        this.id = id;
        this.did = did;
        this.time = time;
        this.heartRate = heartRate;
        this.state = state;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.day = day;
    }

    public HeartEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Like BloodEntity and TempEntity: the current device id from MMKV "SP_CURR_DID".
     */
    public long getDid() {
        // Ignores the did field and returns the MMKV long under "SP_CURR_DID", or 0 when nothing
        // is stored.
        return MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
    }

    public void setDid(long did) {
        this.did = did;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMinRate() {
        return this.minRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    public int getMaxRate() {
        return this.maxRate;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    /**
     * Derived from time as yyyy-MM-dd, as in BloodEntity and TempEntity.
     */
    public String getDay() {
        // Ignores the day field and formats the millisecond time with the pattern yyyy-MM-dd. Two
        // records with different times on the same date therefore give the same day.
        return TimeUtils.millis2String(time, "yyyy-MM-dd");
    }

    public void setDay(String day) {
        this.day = day;
    }
}
