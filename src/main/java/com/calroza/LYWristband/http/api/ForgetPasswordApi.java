/*
 * Request for user/forgetPassword with four string fields set through chained setters; it defines
 * no response Bean.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Sets a new password with the SMS code sent to the phone.
 */
public final class ForgetPasswordApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/forgetPassword";
    }

    /**
     * The Java name phone is sent under the key mobile.
     */
    @HttpRename("mobile")
    private String phone;
    @HttpRename("code")
    private String code;
    @HttpRename("password")
    private String password;
    /**
     * Sent next to password; this class does not check that the two match.
     */
    @HttpRename("confirm_password")
    private String confirmPassword;

    public ForgetPasswordApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ForgetPasswordApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ForgetPasswordApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public ForgetPasswordApi setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        return this;
    }
}
