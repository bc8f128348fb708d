/*
 * Gson-mapped record of one sleep segment: its duration, movement count, start and end times, and
 * a state that is one of the TYPE constants. The constructor and setDay() store a day string, but
 * getDay() derives the date from dayTimeMillis instead.
 */
package com.calroza.LYWristband.entity.sleep;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class SleepEntity implements Cloneable{
    /**
     * 清醒
     */
    public static final int TYPE_SOBER = 0;
    /**
     * 浅睡
     */
    public static final int TYPE_SHALLOW_SLEEP = 1;
    /**
     * 深睡
     */
    public static final int TYPE_DEEP_SLEEP = 2;
    private Long id;
    @SerializedName("did")
    private long did;
    /**
     * 时长
     */
    @SerializedName("time")
    private long time;
    /**
     * 体动数
     */
    @SerializedName("roll")
    private int roll;
    /**
     * 睡眠片段开始时间
     */
    @SerializedName("start_time")
    private long startTime;
    /**
     * 睡眠片段结束时间
     */
    @SerializedName("end_time")
    private long endTime;
    /**
     * 睡眠种类，清醒/深睡等
     */
    @SerializedName("state")
    private int state;
    private String day;//日期字符串，如"2020-01-01"
    @SerializedName("days")
    private long dayTimeMillis;//时间戳（秒），getDay() 由此转换为日期

    public SleepEntity(Long id, long did, long time, int roll, long startTime,
            long endTime, int state, String day, long dayTimeMillis) {
        this.id = id;
        this.did = did;
        this.time = time;
        this.roll = roll;
        this.startTime = startTime;
        this.endTime = endTime;
        this.state = state;
        this.day = day;
        this.dayTimeMillis = dayTimeMillis;
    }

    public SleepEntity() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() makes a field-by-field shallow copy; because the class implements
        // Cloneable, CloneNotSupportedException is not thrown here.
        return ((SleepEntity)super.clone());
    }

    public String getDay() {
       // dayTimeMillis holds seconds, so it is scaled to milliseconds first; e.g. 86400 becomes
       // 86400000, one day after the epoch, and is then formatted as yyyy-MM-dd.
       return TimeUtils.millis2String(dayTimeMillis*1000,"yyyy-MM-dd");
    }

    public long getDayTimeMillis() {
        return dayTimeMillis;
    }

    public long getDid() {
        return did;
    }

    public long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public int getRoll() {
        return roll;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the raw code; 0, 1 and 2 match TYPE_SOBER, TYPE_SHALLOW_SLEEP and TYPE_DEEP_SLEEP,
     * and other values are not rejected.
     */
    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayTimeMillis(long dayTimeMillis) {
        this.dayTimeMillis = dayTimeMillis;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
