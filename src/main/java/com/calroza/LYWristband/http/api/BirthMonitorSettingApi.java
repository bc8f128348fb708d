package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Request for setting/birthMonitor. Each field is sent under the name in its HttpRename. Setters
 * return this so calls can be chained.
 */
public final class BirthMonitorSettingApi implements IRequestApi {
    @HttpRename("did")
    private Integer did;
    @HttpRename("birth_day_status")
    private Integer birthDayStatus;
    @HttpRename("monitor_notice_status")
    private Integer monitorNoticeStatus;

    /**
     * The boxed Integer fields stay null until their setters are called.
     */
    public BirthMonitorSettingApi setDid(Integer did) {
        this.did = did;
        return this;
    }

    public BirthMonitorSettingApi setBirthDayStatus(Integer birthDayStatus) {
        this.birthDayStatus = birthDayStatus;
        return this;
    }

    public BirthMonitorSettingApi setMonitorNoticeStatus(Integer monitorNoticeStatus) {
        this.monitorNoticeStatus = monitorNoticeStatus;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/birthMonitor";
    }
}
