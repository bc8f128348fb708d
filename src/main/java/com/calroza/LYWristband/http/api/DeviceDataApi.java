/*
 * Request for device/data that sends one device id as did. Both setters store it as an int.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DeviceDataApi implements IRequestApi {
    @HttpRename("did")
    private int did;

    public DeviceDataApi setDid(int did) {
        this.did = did;
        return this;
    }

    /**
     * The long overload casts to int, so an id above Integer.MAX_VALUE wraps: 2147483648 becomes
     * -2147483648.
     */
    public DeviceDataApi setDid(long did) {
        this.did = (int) did;
        return this;
    }

    @Override
    public String getApi() {
        return "device/data";
    }

}
