package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

import java.util.List;

/**
 * Description : 开机接口
 */
public final class StartUpApi implements d_2 {

    @c_2("device_token")
    private String deviceToken;

    /**
     * deviceToken is the only request field. If it is never set, it stays null.
     */
    public StartUpApi setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    @Override
    public String getApi() {
        return "startup/config";
    }

    /**
     * Every field is a reference type, so an absent part of the data stays null. This includes
     * remindMessage and userInfo, so check them before reaching into the nested DTOs.
     */
    public static final class Bean {

        @d.m.b.w.c_2("download_url")
        private String downloadUrl;
        /**
         * StartUpIcloudApi.Bean reads the same icloud_config key on its own.
         */
        @d.m.b.w.c_2("icloud_config")
        private List<String> icloudConfig;
        @d.m.b.w.c_2("remind_message")
        private RemindMessageDTO remindMessage;
        @d.m.b.w.c_2("token")
        private String token;
        @d.m.b.w.c_2("user_info")
        private UserInfoDTO userInfo;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public List<String> getIcloudConfig() {
            return icloudConfig;
        }

        public RemindMessageDTO getRemindMessage() {
            return remindMessage;
        }

        public String getToken() {
            return token;
        }

        public UserInfoDTO getUserInfo() {
            return userInfo;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setIcloudConfig(List<String> icloudConfig) {
            this.icloudConfig = icloudConfig;
        }

        public void setRemindMessage(RemindMessageDTO remindMessage) {
            this.remindMessage = remindMessage;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserInfo(UserInfoDTO userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Both lists hold plain strings. Either one may be null independently of the other.
         */
        public static class RemindMessageDTO {
            @d.m.b.w.c_2("festival_list")
            private List<String> festivalList;
            @d.m.b.w.c_2("birthday_list")
            private List<String> birthdayList;

            public List<String> getFestivalList() {
                return festivalList;
            }

            public List<String> getBirthdayList() {
                return birthdayList;
            }

            public void setFestivalList(List<String> festivalList) {
                this.festivalList = festivalList;
            }

            public void setBirthdayList(List<String> birthdayList) {
                this.birthdayList = birthdayList;
            }
        }

        /**
         * status and memberId are Integer, so absence reads as null. Unboxing a null into an int
         * throws NullPointerException.
         */
        public static class UserInfoDTO {
            @d.m.b.w.c_2("nick_name")
            private String nickName;
            @d.m.b.w.c_2("status")
            private Integer status;
            @d.m.b.w.c_2("member_id")
            private Integer memberId;
            @d.m.b.w.c_2("open_id")
            private String openId;

            public String getNickName() {
                return nickName;
            }

            public Integer getStatus() {
                return status;
            }

            public Integer getMemberId() {
                return memberId;
            }

            public String getOpenId() {
                return openId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setMemberId(Integer memberId) {
                this.memberId = memberId;
            }

            public void setOpenId(String openId) {
                this.openId = openId;
            }
        }
    }

}
