/*
 * Request parameters for the data/blood endpoint: a device id plus start and end times sent as
 * s_time and e_time. They are filled through chaining setters that return this.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class BloodApi implements IRequestApi {

    @HttpRename("did")
    private long did;
    /**
     * The times are plain strings, so their format is whatever the caller passes.
     */
    @HttpRename("s_time")
    private String sTime;
    @HttpRename("e_time")
    private String eTime;

    public BloodApi setDid(long did) {
        this.did = did;
        return this;
    }

    public BloodApi setETime(String eTime) {
        this.eTime = eTime;
        return this;
    }

    public BloodApi setSTime(String sTime) {
        this.sTime = sTime;
        return this;
    }

    @Override
    public String getApi() {
        return "data/blood";
    }

}
