/*
 * A request to user/login sending login_type, mobile and password, with a Bean for the
 * is_new_user, member_id and token response fields. mobile and password have no @HttpRename, so
 * they are sent under their Java names. Bean has getters only and no setters, so its values are
 * set only by reflection.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class LoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/login";
    }

    @HttpRename("login_type")
    private String loginType;
    private String mobile;
    private String password;

    public LoginApi setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public static class Bean {
        /**
         * is_new_user : true
         * member_id : 0
         * token : string
         */

        @SerializedName("is_new_user")
        private boolean isNewUser;
        @SerializedName("member_id")
        private int memberId;
        private String token;

        public boolean isNewUser() {
            return isNewUser;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getToken() {
            return token;
        }
    }
}
