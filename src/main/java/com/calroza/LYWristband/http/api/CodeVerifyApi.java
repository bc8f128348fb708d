/*
 * Builds a request to user/verify carrying one verification code under the key verify_code.
 * setVerifyCode returns this, so it can be chained.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class CodeVerifyApi implements IRequestApi {

    @HttpRename("verify_code")
    private String verifyCode;

    public CodeVerifyApi setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/verify";
    }
}
