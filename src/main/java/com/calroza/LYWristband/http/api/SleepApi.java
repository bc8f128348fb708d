/*
 * Builds the data/sleep request for a given did over the range sTime to eTime. It mirrors
 * OxygenApi, but uses "sleep" as the request_id prefix.
 */
package com.calroza.LYWristband.http.api;

import com.blankj.utilcode.util.EncryptUtils;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class SleepApi implements IRequestApi {

    @HttpRename("did")
    private long did;
    @HttpRename("e_time")
    private String eTime;
    @HttpRename("request_id")
    private String requestId;
    @HttpRename("s_time")
    private String sTime;

    /**
     * Only setDid assigns requestId, so it stays null unless this is called. Two calls in the same
     * millisecond, both at 1000 for example, hash "sleep1000" and get the same id.
     */
    public SleepApi setDid(long did) {
        this.did = did;
        // a new request id is derived from the current time on every call
        requestId = EncryptUtils.encryptMD5ToString("sleep" + System.currentTimeMillis());
        return this;
    }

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
