package com.calroza.LYWristband.http.api;

import d.e.a.c.a0;
import d.r.c.l.c_2;
import d.r.c.o.d_2;

public final class SleepApi implements d_2 {

    @c_2("did")
    private long did;
    @c_2("e_time")
    private String eTime;
    @c_2("request_id")
    private String requestId;
    @c_2("s_time")
    private String sTime;

    /**
     * This is the only place requestId is assigned. The "sleep" prefix keeps the input apart from
     * OxygenApi's "oxygen" one at the same millisecond, for example "sleep1700000000000".
     */
    public SleepApi setDid(long did) {
        this.did = did;
        // a new request id is derived from the current time on every call
        requestId = a0.V("sleep" + System.currentTimeMillis());
        return this;
    }

    /**
     * eTime and sTime are stored as given, with no format check.
     */
    public SleepApi setETime(String eTime) {
        this.eTime = eTime;
        return this;
    }

    public SleepApi setSTime(String sTime) {
        this.sTime = sTime;
        return this;
    }

    @Override
    public String getApi() {
        return "data/sleep";
    }
}
