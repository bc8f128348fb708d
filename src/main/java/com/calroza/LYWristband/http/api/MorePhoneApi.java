package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Sets the phone number of the watch (its SIM) of one person.
 */
public final class MorePhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "more/phone";
    }

    @HttpRename("did")
    private int did;
    @HttpRename("phone")
    private String phone;

    public MorePhoneApi setDid(int did) {
        this.did = did;
        return this;
    }

    public MorePhoneApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
