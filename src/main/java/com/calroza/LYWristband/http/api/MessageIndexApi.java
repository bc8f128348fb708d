/*
 * Request for message/index with no fields. The response Bean has two lists: device_list, with one
 * row per person holding their latest message and an unread flag, and other_list, with one row per
 * other message kind, keyed by type. Both row kinds carry msg, create_time and is_red. Only person
 * rows carry did, nick name and phone.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The message overview: one row per person, then the other kinds. Takes no parameters.
 */
public final class MessageIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "message/index";
    }

    public static final class Bean {

        /**
         * Null when the response has no device_list key, so check it before iterating.
         */
        @SerializedName("device_list")
        private List<DeviceListDTO> deviceList;
        /**
         * Null when the response has no other_list key, so check it before iterating.
         */
        @SerializedName("other_list")
        private List<OtherListDTO> otherList;

        public List<DeviceListDTO> getDeviceList() {
            return deviceList;
        }

        public List<OtherListDTO> getOtherList() {
            return otherList;
        }

        public static final class DeviceListDTO {
            @SerializedName("did")
            private int did;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("phone")
            private String phone;
            /**
             * Latest message of the person.
             */
            @SerializedName("msg")
            private String msg;
            /**
             * Seconds, 0 when there is no message.
             */
            @SerializedName("create_time")
            private long createTime;
            /**
             * 1 when there are unread messages.
             */
            @SerializedName("is_red")
            private int isRed;

            public int getDid() {
                return did;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPhone() {
                return phone;
            }

            public String getMsg() {
                return msg;
            }

            /**
             * A 0 means there is no message, so format the time only when it is non-zero;
             * formatting 0 would show the epoch instead of an empty time.
             */
            public long getCreateTime() {
                return createTime;
            }

            /**
             * An int, not a boolean: test it against 1, because a missing key also gives 0.
             */
            public int getIsRed() {
                return isRed;
            }
        }

        public static final class OtherListDTO {
            /**
             * 2 system notifications, 3 gift logistics, 4 holiday reminders.
             */
            @SerializedName("type")
            private int type;
            @SerializedName("msg")
            private String msg;
            @SerializedName("create_time")
            private long createTime;
            @SerializedName("is_red")
            private int isRed;

            /**
             * A missing key gives 0, which matches none of the listed kinds.
             */
            public int getType() {
                return type;
            }

            public String getMsg() {
                return msg;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getIsRed() {
                return isRed;
            }
        }
    }
}
