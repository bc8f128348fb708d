/*
 * Builds the data/oxygen request for a given did over the range sTime to eTime, both passed as
 * strings. A request_id is stamped whenever the did is set.
 */
package com.calroza.LYWristband.http.api;

import com.blankj.utilcode.util.EncryptUtils;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class OxygenApi implements IRequestApi {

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
     * millisecond, both at 1000 for example, hash the same text "oxygen1000" and get the same id.
     */
    public OxygenApi setDid(long did) {
        this.did = did;
        // a new request id is derived from the current time on every call
        requestId = EncryptUtils.encryptMD5ToString("oxygen" + System.currentTimeMillis());
        return this;
    }

    public OxygenApi setETime(String eTime) {
        this.eTime = eTime;

        return this;
    }

    public OxygenApi setSTime(String sTime) {
        this.sTime = sTime;

        return this;
    }

    @Override
    public String getApi() {
        return "data/oxygen";
    }
}
