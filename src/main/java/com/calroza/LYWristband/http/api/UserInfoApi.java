/*
 * Request for user/info with no fields; the response Bean holds the signed-in user's id, mobile
 * and nick name, plus the birthday, festival and message notification switches.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * The signed-in user's own data. Takes no parameters.
 */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/info";
    }

    public static final class Bean {

        @SerializedName("member_id")
        private int memberId;
        /**
         * Arrives under the key mobile, the same key that ForgetPasswordApi sends the phone under.
         */
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("nick_name")
        private String nickName;
        /**
         * 1 on, 2 off.
         */
        @SerializedName("birthday_status")
        private int birthdayStatus;
        @SerializedName("festival_status")
        private int festivalStatus;
        /**
         * Message notification switches, 1 on, 2 off (the keys setting/message changes).
         */
        @SerializedName("system_note")
        private int systemNote;
        @SerializedName("receive_content_note")
        private int receiveContentNote;
        @SerializedName("system_message_note")
        private int systemMessageNote;
        @SerializedName("monitor_message_note")
        private int monitorMessageNote;

        public int getMemberId() {
            return memberId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * A missing key gives 0, which is neither on nor off, so test for 1 rather than for "not
         * 2".
         */
        public int getBirthdayStatus() {
            return birthdayStatus;
        }

        public int getFestivalStatus() {
            return festivalStatus;
        }

        /**
         * Like the birthday switch, a missing key reads as 0 rather than 1 or 2.
         */
        public int getSystemNote() {
            return systemNote;
        }

        public int getReceiveContentNote() {
            return receiveContentNote;
        }

        public int getSystemMessageNote() {
            return systemMessageNote;
        }

        public int getMonitorMessageNote() {
            return monitorMessageNote;
        }
    }
}
