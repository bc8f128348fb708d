/*
 * Describes a login request and its reply. The setters fill a code and a member id, which the HTTP
 * library sends under the renamed keys js_code, member_id and source, together with the path that
 * getApi returns. The nested Bean extends the login reply type with four more fields that Gson
 * fills by their serialized names. A caller therefore reads the shared login data and these extras
 * from one object.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 登录接口
 */
public final class WxLoginApi implements IRequestApi {

    /** 验证码 */
    @HttpRename("js_code")
    private String code;
    @HttpRename("member_id")
    private int memberId;
    /**
     * Starts as "android" and has no setter, so every request sends that value.
     */
    @HttpRename("source")
    private String source = "android";

    /**
     * Returns this so calls chain, e.g. new WxLoginApi().setCode(c).setMemberId(7).
     */
    public WxLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public WxLoginApi setMemberId(int memberId) {
        this.memberId = memberId;
        return this;
    }

    @Override
    public String getApi() {
        return "user/WxLogin";
    }

    public static class Bean extends LoginApi.Bean {
        @SerializedName("headimgurl")
        private String headimgurl;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("status")
        private int status;
        @SerializedName("unionid")
        private String unionid;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }
}
