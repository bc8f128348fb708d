/*
 * A request to data/heart for one device over a time span: did as a long, with start and end times
 * sent as s_time and e_time. The times pass through as given, with no format check and no ordering
 * check between them.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class HeartApi implements IRequestApi {

    @Override
    public String getApi() {
        return "data/heart";
    }

    @HttpRename("did")
    private long did;
    @HttpRename("e_time")
    private String eTime;
    @HttpRename("s_time")
    private String sTime;

    public HeartApi setDid(long did) {
        this.did = did;
        return this;
    }

    public HeartApi setETime(String eTime) {
        this.eTime = eTime;
        return this;
    }

    public HeartApi setSTime(String sTime) {
        this.sTime = sTime;
        return this;
    }
}
