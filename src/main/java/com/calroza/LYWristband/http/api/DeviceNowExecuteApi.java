/*
 * Builds a request to device/nowExecute for one device, identified by its long did, together with
 * a free-form type string. Both setters return this for chaining.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *  立即执行
 */
public final class DeviceNowExecuteApi implements IRequestApi {

    @HttpRename("did")
    private long did;
    @HttpRename("type")
    private String type;

    public DeviceNowExecuteApi setDid(long did) {
        this.did = did;
        return this;
    }

    public DeviceNowExecuteApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "device/nowExecute";
    }
}
