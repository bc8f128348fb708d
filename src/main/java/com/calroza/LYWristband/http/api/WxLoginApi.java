package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 *    desc   : 登录接口
 */
public final class WxLoginApi implements d_2 {

    /** 验证码 */
    @c_2("js_code")
    private String code;
    /**
     * memberId is a primitive int, so it stays 0 when setMemberId is never called.
     */
    @c_2("member_id")
    private int memberId;
    /**
     * There is no setter, so every request built from this class carries "android".
     */
    @c_2("source")
    private String source = "android";

    /**
     * Setters return this so the request can be built in one chained expression.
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

    /**
     * Adds the WeChat profile fields to the fields LoginApi.Bean already maps.
     */
    public static class Bean extends LoginApi.Bean {
        @d.m.b.w.c_2("headimgurl")
        private String headimgurl;
        @d.m.b.w.c_2("nickname")
        private String nickname;
        @d.m.b.w.c_2("status")
        private int status;
        @d.m.b.w.c_2("unionid")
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
