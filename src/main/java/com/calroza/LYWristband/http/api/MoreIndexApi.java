/*
 * Request for more/index with no fields; the response Bean holds one DeviceListDTO per person
 * under device_list. Each entry combines the person, the bound device and watch phone, the
 * membership level and end time, the user's role in that family, and a list of privileges. Each
 * privilege carries two pictures and a flag that picks between them.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The persons shown on the "mine" page with their device and membership. Takes no parameters.
 */
public final class MoreIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "more/index";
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
            @SerializedName("icon_url")
            private String iconUrl;
            @SerializedName("device_id")
            private String deviceId;
            /**
             * 1 a device is bound, 2 none.
             */
            @SerializedName("status")
            private int status;
            /**
             * Phone number of the watch.
             */
            @SerializedName("phone")
            private String phone;
            @SerializedName("vip_level")
            private int vipLevel;
            /**
             * Seconds.
             */
            @SerializedName("vip_end_date")
            private long vipEndDate;
            /**
             * The user's member type in this person's family: 1 creator, 2 admin, 3 member.
             */
            @SerializedName("now_member_auth")
            private int nowMemberAuth;
            @SerializedName("card_type")
            private int cardType;
            @SerializedName("auth_list")
            private List<AuthListDTO> authList;

            public int getDid() {
                return did;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * A missing key gives 0, which means neither bound nor unbound.
             */
            public int getStatus() {
                return status;
            }

            public String getPhone() {
                return phone;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            /**
             * Seconds, so compare it with System.currentTimeMillis() / 1000 and not with the raw
             * milliseconds.
             */
            public long getVipEndDate() {
                return vipEndDate;
            }

            /**
             * A missing key gives 0, which matches none of the three roles.
             */
            public int getNowMemberAuth() {
                return nowMemberAuth;
            }

            public int getCardType() {
                return cardType;
            }

            /**
             * Null when the response has no auth_list key, so check it before iterating.
             */
            public List<AuthListDTO> getAuthList() {
                return authList;
            }

            /**
             * One membership privilege; img when is_show is 0, else img1.
             */
            public static final class AuthListDTO {
                @SerializedName("title")
                private String title;
                @SerializedName("img")
                private String img;
                @SerializedName("img1")
                private String img1;
                @SerializedName("is_show")
                private int isShow;

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public String getImg1() {
                    return img1;
                }

                /**
                 * A missing key gives 0, so img is the picture used.
                 */
                public int getIsShow() {
                    return isShow;
                }
            }
        }
    }
}
