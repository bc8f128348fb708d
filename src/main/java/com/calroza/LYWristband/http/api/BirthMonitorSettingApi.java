/*
 * Request parameters for the setting/birthMonitor endpoint: a device id plus status switches, each
 * sent under its HttpRename name. The setters return this, so a caller can chain just the switches
 * it wants to change. A field whose setter is never called stays null.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class BirthMonitorSettingApi implements IRequestApi {
    @HttpRename("did")
    private Long did;
    @HttpRename("birth_day_status")
    private Integer birthDayStatus;
    @HttpRename("monitor_notice_status")
    private Integer monitorNoticeStatus;
    /**
     * The five dynamic-message switches of MessageDynamicSettingActivity (1 on, 2 off).
     */
    @HttpRename("cell_status")
    private Integer cellStatus;
    @HttpRename("vip_expire_status")
    private Integer vipExpireStatus;
    @HttpRename("sim_thail_status")
    private Integer simThailStatus;
    @HttpRename("care_edit_status")
    private Integer careEditStatus;
    @HttpRename("watch_edit_status")
    private Integer watchEditStatus;

    /**
     * Takes a primitive long and boxes it into the Long field, so did is non-null once this has
     * been called.
     */
    public BirthMonitorSettingApi setDid(long did) {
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

    /**
     * These setter names differ from the fields they fill: setElectricity sets cell_status,
     * setMember sets vip_expire_status, setSim sets sim_thail_status, setDeviceInfo sets
     * care_edit_status and setWatchSetting sets watch_edit_status.
     */
    public BirthMonitorSettingApi setElectricity(Integer cellStatus) {
        this.cellStatus = cellStatus;
        return this;
    }

    public BirthMonitorSettingApi setMember(Integer vipExpireStatus) {
        this.vipExpireStatus = vipExpireStatus;
        return this;
    }

    public BirthMonitorSettingApi setSim(Integer simThailStatus) {
        this.simThailStatus = simThailStatus;
        return this;
    }

    public BirthMonitorSettingApi setDeviceInfo(Integer careEditStatus) {
        this.careEditStatus = careEditStatus;
        return this;
    }

    public BirthMonitorSettingApi setWatchSetting(Integer watchEditStatus) {
        this.watchEditStatus = watchEditStatus;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/birthMonitor";
    }
}
