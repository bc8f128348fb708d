/*
 * Builds the startup/config request, which sends one device_token value, and describes the reply.
 * The @SerializedName keys map the reply onto Bean: a download URL, a token string and a list of
 * icloud_config strings. Bean also holds a nested RemindMessageDTO with festival and birthday
 * string lists, and a nested UserInfoDTO with a nick name, status, member id and open id.
 * StartUpIcloudApi returns the same icloud_config list on its own.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Description : 开机接口
 */
public final class StartUpApi implements IRequestApi {

    /**
     * Set through the chained setDeviceToken, and left null if that is never called.
     */
    @HttpRename("device_token")
    private String deviceToken;

    public StartUpApi setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    @Override
    public String getApi() {
        return "startup/config";
    }

    /**
     * Reply body. Every field is a reference type, so any key missing from the reply leaves its
     * getter returning null, the nested objects included.
     */
    public static final class Bean {

        @SerializedName("download_url")
        private String downloadUrl;
        /**
         * Same key and element type as StartUpIcloudApi.Bean's icloudConfig, so either reply can
         * feed code that reads this list.
         */
        @SerializedName("icloud_config")
        private List<String> icloudConfig;
        @SerializedName("remind_message")
        private RemindMessageDTO remindMessage;
        @SerializedName("token")
        private String token;
        @SerializedName("user_info")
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
         * Both lists hold plain strings, not structured entries. A missing key leaves a list null,
         * not empty.
         */
        public static class RemindMessageDTO {
            @SerializedName("festival_list")
            private List<String> festivalList;
            @SerializedName("birthday_list")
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
         * status and memberId are boxed Integers, so unlike the int fields elsewhere in this
         * package they read null, not 0, when absent. Unboxing a null one into an int throws
         * NullPointerException.
         */
        public static class UserInfoDTO {
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("status")
            private Integer status;
            @SerializedName("member_id")
            private Integer memberId;
            @SerializedName("open_id")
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
