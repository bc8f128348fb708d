/*
 * Request for device/dataAppoin that sends an int device id as did and a string as appoint,
 * through setters that return this.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DeviceDataAppoinApi implements IRequestApi {
    @HttpRename("did")
    private int did;
    @HttpRename("appoint")
    private String appoint;

    public DeviceDataAppoinApi setDid(int did) {
        this.did = did;
        return this;
    }

    public DeviceDataAppoinApi setAppoint(String appoint) {
        this.appoint = appoint;
        return this;
    }

    /**
     * Casting to int wraps ids above Integer.MAX_VALUE, so 2147483648 is sent as -2147483648.
     */
    public DeviceDataAppoinApi setDid(long did) {
        this.did = (int) did;
        return this;
    }

    @Override
    public String getApi() {
        return "device/dataAppoin";
    }

}
