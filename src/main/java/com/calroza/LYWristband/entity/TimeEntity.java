/*
 * Holds a start and end timestamp pair as plain long fields.
 */
package com.calroza.LYWristband.entity;

public class TimeEntity {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    /**
     * The boxed Long is unboxed on assignment, so a null argument throws NullPointerException.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
