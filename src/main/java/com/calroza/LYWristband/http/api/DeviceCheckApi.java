/*
 * Builds a request to device/check carrying two strings, a device id and a device type id, sent as
 * device_id and device_type_id. Both setters chain by returning this.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *  检查设备
 */
public final class DeviceCheckApi implements IRequestApi {
    @HttpRename("device_id")
    private String deviceId;
    @HttpRename("device_type_id")
    private String deviceTypeId;

    public DeviceCheckApi setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceCheckApi setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    @Override
    public String getApi() {
        return "device/check";
    }
}
