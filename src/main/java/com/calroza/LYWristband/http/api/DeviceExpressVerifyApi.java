/*
 * Builds a request to device/expressVerify carrying a single mobile number. Its parameters match
 * DeviceExpressApi; only the endpoint path differs.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DeviceExpressVerifyApi implements IRequestApi {
    @HttpRename("mobile")
    private String mobile;

    public DeviceExpressVerifyApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "device/expressVerify";
    }

}
