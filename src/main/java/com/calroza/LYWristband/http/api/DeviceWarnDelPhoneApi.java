/*
 * Builds a request to device/warn/delPhone that names a device by did and a single phone number to
 * remove, along with a code string and a type string. All four setters chain.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *  短信提醒——>删除授权短信手机号
 */
public final class DeviceWarnDelPhoneApi implements IRequestApi {
    /**
     * code and type are passed through as given; this class does not check either value.
     */
    @HttpRename("code")
    private String code;
    @HttpRename("did")
    private long did;
    @HttpRename("phone")
    private String phone;
    @HttpRename("type")
    private String type;

    public DeviceWarnDelPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    public DeviceWarnDelPhoneApi setDid(long did) {
        this.did = did;
        return this;
    }

    public DeviceWarnDelPhoneApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public DeviceWarnDelPhoneApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "device/warn/delPhone";
    }
}
