/*
 * Request for home/index with no fields. Gson parses the response into a Bean that holds one
 * DeviceListDTO per person under device_list. Every field of an entry is read-only except the nick
 * name, which setNickName can replace.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The persons shown on the home page. Takes no parameters.
 */
public final class HomeIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "home/index";
    }

    public static final class Bean {

        /**
         * Null when the response has no device_list key, so check it before iterating.
         */
        @SerializedName("device_list")
        private List<DeviceListDTO> deviceList;

        public List<DeviceListDTO> getDeviceList() {
            return deviceList;
        }

        public static final class DeviceListDTO {
            @SerializedName("did")
            private int did;
            @SerializedName("nick_name")
            private String nickName;
            /**
             * yyyy-MM-dd
             */
            @SerializedName("birthday")
            private String birthday;
            /**
             * 1 male, 2 female.
             */
            @SerializedName("gender")
            private int gender;
            /**
             * Seconds; data is synced back to this time.
             */
            @SerializedName("record_time")
            private long recordTime;
            @SerializedName("device_type")
            private int deviceType;
            @SerializedName("head_portrait")
            private String headPortrait;

            public int getDid() {
                return did;
            }

            public String getNickName() {
                return nickName;
            }

            /**
             * The only setter in the entry: the shown nick name can be changed locally, and the
             * other fields keep what the server sent.
             */
            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getBirthday() {
                return birthday;
            }

            public int getGender() {
                return gender;
            }

            /**
             * Seconds, not milliseconds, so multiply by 1000 before comparing it with
             * System.currentTimeMillis() or building a Date.
             */
            public long getRecordTime() {
                return recordTime;
            }

            /**
             * An int kind code; a missing key gives 0.
             */
            public int getDeviceType() {
                return deviceType;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }
        }
    }
}
