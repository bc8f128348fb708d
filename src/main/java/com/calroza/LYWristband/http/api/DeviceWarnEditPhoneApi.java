/*
 * Builds a request to device/warn/editPhone that replaces an old phone number with a new one on a
 * device, sent alongside a code and a type string.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 短信提醒——>编辑授权短信电话号码
 */
public final class DeviceWarnEditPhoneApi implements IRequestApi {
    @HttpRename("code")
    private String code;
    @HttpRename("did")
    private long did;
    @HttpRename("phone")
    private PhoneBean phone;
    @HttpRename("type")
    private String type;

    public DeviceWarnEditPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    public DeviceWarnEditPhoneApi setDid(long did) {
        this.did = did;
        return this;
    }

    /**
     * Each call wraps both numbers in a new PhoneBean. The phone parameter is therefore a nested
     * object with the keys old and new, not a flat string.
     */
    public DeviceWarnEditPhoneApi setPhone(String oldPhone, String newPhone) {
        this.phone = new PhoneBean(oldPhone, newPhone);
        return this;
    }

    /**
     * PhoneBean is a non-static inner class, so each instance holds a reference to the request
     * that created it.
     */
    public class PhoneBean {
        @HttpRename("old")
        private String old;

        public PhoneBean(String old, String new1) {
            this.old = old;
            this.new1 = new1;
        }

        @HttpRename("new")
        private String new1;

    }

    public DeviceWarnEditPhoneApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "device/warn/editPhone";
    }
}
