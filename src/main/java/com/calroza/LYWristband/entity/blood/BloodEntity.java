/*
 * Holds one blood-pressure reading with device id, time, systolic and diastolic values, check
 * window and level code, mapped to JSON names through Gson annotations. getLevelStr maps level
 * codes 0–5 to display text, and isAvg marks readings produced by averaging.
 */
package com.calroza.LYWristband.entity.blood;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.tencent.mmkv.MMKV;

/**
 * 血压实体类
 */
public class BloodEntity {

    /**
     * 10 lies outside the 0–5 codes, so getLevelStr shows "--" for it.
     */
    public final static int LEVEL_ALL = 10;
    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;
    public final static int LEVEL_5 = 5;

    private Long id;

    /**
     * Returns the value stored under "SP_CURR_DID" in the default MMKV instance, or 0 if absent.
     * It never reads the did field set by setDid or the constructor, though Gson still writes that
     * field.
     */
    public long getDid() {
        return MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
    }

    public void setDid(long did) {
        this.did = did;
    }

    @SerializedName("did")
    private long did;

    /**
     * Derived from time on each call in the default time zone; the day field set by setDay or the
     * constructor is not read here.
     */
    public String getDay() {
        return TimeUtils.millis2String(time, "yyyy-MM-dd");
    }

    public void setDay(String day) {
        this.day = day;
    }

    private String day;

    @SerializedName("time")
    private long time;
    @SerializedName("sbp")
    private int sbp;
    @SerializedName("dbp")
    private int dbp;
    @SerializedName("check_start_time")
    private long checkStartTime;
    @SerializedName("check_end_time")
    private long checkEndTime;
    @SerializedName("level")
    private int level;


    public BloodEntity(Long id, long did, long time, int sbp, int dbp, long checkStartTime, long checkEndTime, int level, String day) {
        this.id = id;
        this.did = did;
        this.time = time;
        this.sbp = sbp;
        this.dbp = dbp;
        this.checkStartTime = checkStartTime;
        this.checkEndTime = checkEndTime;
        this.level = level;
        this.day = day;
    }

    public BloodEntity() {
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

    public int getSbp() {
        return this.sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return this.dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public long getCheckStartTime() {
        return this.checkStartTime;
    }

    public void setCheckStartTime(long checkStartTime) {
        this.checkStartTime = checkStartTime;
    }

    public long getCheckEndTime() {
        return this.checkEndTime;
    }

    public void setCheckEndTime(long checkEndTime) {
        this.checkEndTime = checkEndTime;
    }

    public int getLevel() {
        return this.level;
    }

    public String getLevelStr() {
        String levelT;
        // Any code outside 0–5 falls through to "--".
        switch (this.level) {
            case LEVEL_0:
                levelT = "正常";
                break;
            case LEVEL_1:
                levelT = "正常高值";
                break;
            case LEVEL_2:
                levelT = "轻度";
                break;
            case LEVEL_3:
                levelT = "中度";
                break;
            case LEVEL_4:
                levelT = "重度";
                break;
            case LEVEL_5:
                levelT = "低血压";
                break;
            default:
                levelT = "--";
        }
        return levelT;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Has no SerializedName, but Gson by default still serializes it under its field name.
     */
    private boolean isAvg;

    public boolean isAvg() {
        return isAvg;
    }

    public void setAvg(boolean avg) {
        isAvg = avg;
    }
}
