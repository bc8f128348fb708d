/*
 * Builds the setting/device/list request, which sends one family_id value, and describes its JSON
 * reply. The @SerializedName keys map the reply onto Bean: two int birth_day fields and a list of
 * ListDTO rows. Each row carries ids, profile fields, a birthday with its calendar type, a VIP
 * period and several int status codes. ListDTO also declares constants for the row status and the
 * birthday type, which callers compare the raw ints against. Nothing in this file performs those
 * comparisons.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class SettingDeviceListApi implements IRequestApi {

    /**
     * A primitive, so it holds 0 until setFamilyId is called.
     */
    @HttpRename("family_id")
    private int familyId;

    public SettingDeviceListApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/device/list";
    }

    /**
     * Reply body. Under Gson, absent int keys read 0, and a missing list key leaves getList
     * returning null.
     */
    public static class Bean {

        @SerializedName("birth_day_num")
        private int birthDayNum;
        @SerializedName("birth_day_status")
        private int birthDayStatus;
        @SerializedName("list")
        private List<ListDTO> list;

        public int getBirthDayNum() {
            return birthDayNum;
        }

        public int getBirthDayStatus() {
            return birthDayStatus;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public void setBirthDayNum(int birthDayNum) {
            this.birthDayNum = birthDayNum;
        }

        public void setBirthDayStatus(int birthDayStatus) {
            this.birthDayStatus = birthDayStatus;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One device row. Unlike DeviceListDTO in MessageDynamicsIndexApi, did is a long here, and
         * vip_end_date and vip_level are Strings. Values from the two replies need converting
         * before they are compared.
         */
        public static class ListDTO {
            /**
             * Three codes, 1 to 3, for a row's status. They are static but not final, so they are
             * not compile-time constants and cannot be used as switch case labels.
             */
            public static int STATUS_CHECKED = 1;
            public static int STATUS_UNCHECKED = 2;
            public static int STATUS_DISABLED = 3;
            /**
             * These are final, unlike the status codes above, so they can serve as switch case
             * labels. They match the two birthday_type values; for example, getBirthdayType() ==
             * BIRTHDAY_TYPE_LUNAR when the reply sends 2.
             */
            public final static int BIRTHDAY_TYPE_GREGORIAN = 1;
            public final static int BIRTHDAY_TYPE_LUNAR = 2;

            /**
             * Same key name as Bean's birth_day_status, but read per row here, so each row and the
             * reply body carry their own value.
             */
            @SerializedName("birth_day_status")
            private int birthDayStatus;
            /**
             * Kept as the raw string. No date parsing happens here, and how the string is read
             * depends on birthdayType.
             */
            @SerializedName("birthday")
            private String birthday;
            /**
             * 生日日期类型(1 公历 2 农历)
             */
            @SerializedName("birthday_type")
            private int birthdayType;
            @SerializedName("care_edit_status")
            private int careEditStatus;
            @SerializedName("cell_status")
            private int cellStatus;
            @SerializedName("device_id")
            private String deviceId;
            /**
             * A long here, so it passes straight to the long or Long did setters of the request
             * classes in this package.
             */
            @SerializedName("did")
            private long did;
            @SerializedName("family_id")
            private int familyId;
            @SerializedName("icon_url")
            private String iconUrl;
            @SerializedName("monitor_notice_status")
            private int monitorNoticeStatus;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("sex")
            private int sex;
            @SerializedName("sim_thail_status")
            private int simThailStatus;
            /**
             * Kept as the reply's string, as is vipStartDate; the VIP period is never parsed here.
             */
            @SerializedName("vip_end_date")
            private String vipEndDate;
            @SerializedName("vip_expire_status")
            private int vipExpireStatus;
            /**
             * A String here, not an int, so compare it as text.
             */
            @SerializedName("vip_level")
            private String vipLevel;
            @SerializedName("vip_start_date")
            private String vipStartDate;
            @SerializedName("watch_edit_status")
            private int watchEditStatus;

            public int getBirthDayStatus() {
                return birthDayStatus;
            }

            public String getBirthday() {
                return birthday;
            }

            /**
             * Returns 0 when the reply omits birthday_type, and 0 matches neither birthday
             * constant.
             */
            public int getBirthdayType() {
                return birthdayType;
            }

            public int getCareEditStatus() {
                return careEditStatus;
            }

            public int getCellStatus() {
                return cellStatus;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public long getDid() {
                return did;
            }

            public int getFamilyId() {
                return familyId;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public int getMonitorNoticeStatus() {
                return monitorNoticeStatus;
            }

            public String getNickName() {
                return nickName;
            }

            public int getSex() {
                return sex;
            }

            public int getSimThailStatus() {
                return simThailStatus;
            }

            public String getVipEndDate() {
                return vipEndDate;
            }

            public int getVipExpireStatus() {
                return vipExpireStatus;
            }

            public String getVipLevel() {
                return vipLevel;
            }

            public String getVipStartDate() {
                return vipStartDate;
            }

            public int getWatchEditStatus() {
                return watchEditStatus;
            }

            public void setBirthDayStatus(int birthDayStatus) {
                this.birthDayStatus = birthDayStatus;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setBirthdayType(int birthdayType) {
                this.birthdayType = birthdayType;
            }

            public void setCareEditStatus(int careEditStatus) {
                this.careEditStatus = careEditStatus;
            }

            public void setCellStatus(int cellStatus) {
                this.cellStatus = cellStatus;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDid(long did) {
                this.did = did;
            }

            public void setFamilyId(int familyId) {
                this.familyId = familyId;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setMonitorNoticeStatus(int monitorNoticeStatus) {
                this.monitorNoticeStatus = monitorNoticeStatus;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setSimThailStatus(int simThailStatus) {
                this.simThailStatus = simThailStatus;
            }

            public void setVipEndDate(String vipEndDate) {
                this.vipEndDate = vipEndDate;
            }

            public void setVipExpireStatus(int vipExpireStatus) {
                this.vipExpireStatus = vipExpireStatus;
            }

            public void setVipLevel(String vipLevel) {
                this.vipLevel = vipLevel;
            }

            public void setVipStartDate(String vipStartDate) {
                this.vipStartDate = vipStartDate;
            }

            public void setWatchEditStatus(int watchEditStatus) {
                this.watchEditStatus = watchEditStatus;
            }
        }
    }

}
