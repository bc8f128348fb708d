/*
 * Builds a request to device/warn/setting that writes one device's warning settings: call and SMS
 * start and end strings, status and type integers, heart-rate maximum and minimum, and a device
 * oxygen value. The keys mirror those that DeviceWarnDataApi.InfoDTO reads, so settings fetched
 * there can be edited and sent back.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *  设置参数
 */
public final class DeviceWarnSettingApi implements IRequestApi {
    /**
     * Every setting except did is a boxed type, so any of them stays null when a caller sets only
     * some. did is a primitive long and holds 0 if never set.
     */
    @HttpRename("call_end")
    private String callEnd;
    @HttpRename("call_start")
    private String callStart;
    @HttpRename("call_status")
    private Integer callStatus;
    @HttpRename("call_type")
    private Integer callType;
    @HttpRename("device_oxygen")
    private Integer deviceOxygen;
    @HttpRename("did")
    private long did;
    /**
     * maxHeart and minHeart are set separately, and nothing here checks that the minimum is below
     * the maximum.
     */
    @HttpRename("max_heart")
    private Integer maxHeart;
    @HttpRename("min_heart")
    private Integer minHeart;
    /**
     * The start and end values are plain strings, and their format is not checked here.
     */
    @HttpRename("sms_end")
    private String smsEnd;
    @HttpRename("sms_start")
    private String smsStart;
    @HttpRename("sms_status")
    private Integer smsStatus;
    @HttpRename("sms_type")
    private Integer smsType;

    public DeviceWarnSettingApi setCallEnd(String callEnd) {
        this.callEnd = callEnd;
        return this;
    }

    public DeviceWarnSettingApi setCallStart(String callStart) {
        this.callStart = callStart;
        return this;
    }

    public DeviceWarnSettingApi setCallStatus(Integer callStatus) {
        this.callStatus = callStatus;
        return this;
    }

    public DeviceWarnSettingApi setCallType(Integer callType) {
        this.callType = callType;
        return this;
    }

    public DeviceWarnSettingApi setDeviceOxygen(Integer deviceOxygen) {
        this.deviceOxygen = deviceOxygen;
        return this;
    }

    public DeviceWarnSettingApi setDid(long did) {
        this.did = did;
        return this;
    }

    public DeviceWarnSettingApi setMaxHeart(Integer maxHeart) {
        this.maxHeart = maxHeart;
        return this;
    }

    public DeviceWarnSettingApi setMinHeart(Integer minHeart) {
        this.minHeart = minHeart;
        return this;
    }

    public DeviceWarnSettingApi setSmsEnd(String smsEnd) {
        this.smsEnd = smsEnd;
        return this;
    }

    public DeviceWarnSettingApi setSmsStart(String smsStart) {
        this.smsStart = smsStart;
        return this;
    }

    public DeviceWarnSettingApi setSmsStatus(Integer smsStatus) {
        this.smsStatus = smsStatus;
        return this;
    }

    public DeviceWarnSettingApi setSmsType(Integer smsType) {
        this.smsType = smsType;
        return this;
    }

    @Override
    public String getApi() {
        return "device/warn/setting";
    }
}
