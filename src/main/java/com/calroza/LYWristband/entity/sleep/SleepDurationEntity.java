/*
 * Mutable pair of a day label and a sleep duration, with getters and setters.
 */
package com.calroza.LYWristband.entity.sleep;

public class SleepDurationEntity {
    private String day;
    private long duration;
    /**
     * The argument order is duration first, then day.
     */
    public SleepDurationEntity(long duration,String day) {
        this.day=day;
        this.duration=duration;

    }

    public String getDay() {
        return day;
    }

    public long getDuration() {
        return duration;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
