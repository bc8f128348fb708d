/*
 * Gson-mapped request for a date picker, made of a title, a cycle flag, startTime, endTime and
 * select. All time values are kept as raw strings, with no parsing or range check here.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

public class DateDialogRequest {
    /**
     * A missing cycle key reads as false.
     */
    @SerializedName("cycle")
    private boolean cycle;
    @SerializedName("endTime")
    private String endTime;
    /**
     * A String here, unlike the wheel requests, where select is an int or a list of integers.
     */
    @SerializedName("select")
    private String select;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("title")
    private String title;

    public String getEndTime() {
        return endTime;
    }

    public String getSelect() {
        return select;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
