/*
 * Builds a request to setting/allBirthMonitor with three integer settings, each sent under its
 * snake_case key. The setters return this, so calls can be chained.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class BirthMonitorAllApi implements IRequestApi {
    /**
     * These are boxed Integer fields, so any of them stays null when the caller never sets it,
     * rather than defaulting to 0 as a primitive int would.
     */
    @HttpRename("birth_day_num")
    private Integer birthDayNum;
    @HttpRename("birth_day_status")
    private Integer birthDayStatus;
    @HttpRename("monitor_notice_status")
    private Integer monitorNoticeStatus;

    public BirthMonitorAllApi setBirthDayNum(Integer birthDayNum) {
        this.birthDayNum = birthDayNum;
        return this;
    }

    public BirthMonitorAllApi setBirthDayStatus(Integer birthDayStatus) {
        this.birthDayStatus = birthDayStatus;
        return this;
    }

    public BirthMonitorAllApi setMonitorNoticeStatus(Integer monitorNoticeStatus) {
        this.monitorNoticeStatus = monitorNoticeStatus;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/allBirthMonitor";
    }
}
