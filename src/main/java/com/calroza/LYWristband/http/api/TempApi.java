/*
 * Request for data/temperature that sends the device did and start and end times as strings; it
 * defines no response Bean.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Temperature records of one device in [s_time, e_time), like HeartApi.
 */
public final class TempApi implements IRequestApi {

    @Override
    public String getApi() {
        return "data/temperature";
    }

    @HttpRename("did")
    private long did;
    /**
     * Both bounds are plain strings, sent as the caller passes them; this class checks neither
     * their format nor their order.
     */
    @HttpRename("e_time")
    private String eTime;
    @HttpRename("s_time")
    private String sTime;

    public TempApi setDid(long did) {
        this.did = did;
        return this;
    }

    public TempApi setETime(String eTime) {
        this.eTime = eTime;
        return this;
    }

    public TempApi setSTime(String sTime) {
        this.sTime = sTime;
        return this;
    }
}
