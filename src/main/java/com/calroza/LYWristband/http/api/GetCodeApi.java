/*
 * A request whose path is user/sms/ followed by the phone number. @HttpIgnore keeps phone out of
 * the parameters, and if phone is unset the path becomes user/sms/null.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

public final class GetCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/sms/" + phone;
    }

    @HttpIgnore
    private String phone;

    public  GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
