/*
 * Builds a request whose path is user/sms/ followed by the phone number. An unset phone produces
 * the path user/sms/null.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

public final class CodeGetApi implements IRequestApi {
    // 手机号拼在路径中，不作为请求参数
    @HttpIgnore
    private String phone;

    public CodeGetApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/sms/" + phone;
    }

}
