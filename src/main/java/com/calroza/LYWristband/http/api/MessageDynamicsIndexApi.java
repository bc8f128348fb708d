/*
 * Describes a request to message/dynamics/index that sends no parameters, and the JSON reply it
 * expects. The @SerializedName keys map the reply onto Bean, whose single field is the device_list
 * array. Each element becomes a DeviceListDTO holding one device's ids, profile fields, SIM and
 * VIP state, edit flags, and a message text with its title. The DTOs are plain holders: nothing
 * here computes or checks a value, so the meaning of the int status codes lives with the code that
 * reads them.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class MessageDynamicsIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "message/dynamics/index";
    }

    /**
     * Reply body. If device_list is missing, deviceList stays null rather than becoming an empty
     * list, so callers that iterate getDeviceList need a null check.
     */
    public static final class Bean {

        /**
         * This is written fully qualified, while the nested class uses the imported SerializedName. Both name
         * the same type, com.google.gson.annotations.SerializedName.
         */
        @com.google.gson.annotations.SerializedName("device_list")
        private List<DeviceListDTO> deviceList;

        public List<DeviceListDTO> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<DeviceListDTO> deviceList) {
            this.deviceList = deviceList;
        }

        /**
         * One device row. Under Gson, every int field reads 0 when its key is absent and every
         * String field reads null, so a real 0 cannot be told apart from a missing value.
         */
        public static class DeviceListDTO {

            @SerializedName("care_edit_status")
            private int careEditStatus;
            @SerializedName("cell_status")
            private int cellStatus;
            /**
             * Held as an int. A JSON number outside the int range makes Gson's parse of the whole
             * reply fail rather than truncate the value.
             */
            @SerializedName("create_time")
            private int createTime;
            @SerializedName("device_id")
            private String deviceId;
            /**
             * did is an int here, but it is a long in SettingDeviceListApi's ListDTO and a long or
             * Long in the request classes. It widens without loss into long setters such as
             * OxygenApi.setDid. The Long setters of NodeAddApi and NodeEditApi need an explicit
             * conversion, because an int does not box to Long.
             */
            @SerializedName("did")
            private int did;
            @SerializedName("family_id")
            private int familyId;
            @SerializedName("icon_url")
            private String iconUrl;
            @SerializedName("is_red")
            private int isRed;
            /**
             * msg and title are free text taken as they come from the reply, and they stay null
             * when absent.
             */
            @SerializedName("msg")
            private String msg;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("oneself_sim")
            private int oneselfSim;
            @SerializedName("phone")
            private String phone;
            @SerializedName("sex")
            private int sex;
            @SerializedName("sim_thail_status")
            private int simThailStatus;
            @SerializedName("status")
            private int status;
            @SerializedName("title")
            private String title;
            /**
             * vip_end_date is read as an int here but as a String in SettingDeviceListApi's
             * ListDTO. One of them must be converted before the two can be compared.
             */
            @SerializedName("vip_end_date")
            private int vipEndDate;
            @SerializedName("vip_expire_status")
            private int vipExpireStatus;
            @SerializedName("vip_level")
            private int vipLevel;
            @SerializedName("watch_edit_status")
            private int watchEditStatus;
            /**
             * 1: the SIM in the watch is the matching card that can be recharged.
             */
            @SerializedName("is_matching_card")
            private int isMatchingCard;

            /**
             * Returns the raw code. The field comment gives a meaning only for 1, so 0, which is
             * also what an absent key yields, is not told apart from any other non-1 code.
             */
            public int getIsMatchingCard() {
                return isMatchingCard;
            }

            public int getCareEditStatus() {
                return careEditStatus;
            }

            public int getCellStatus() {
                return cellStatus;
            }

            public int getCreateTime() {
                return createTime;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public int getDid() {
                return did;
            }

            public int getFamilyId() {
                return familyId;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public int getIsRed() {
                return isRed;
            }

            public String getMsg() {
                return msg;
            }

            public String getNickName() {
                return nickName;
            }

            public int getOneselfSim() {
                return oneselfSim;
            }

            public String getPhone() {
                return phone;
            }

            public int getSex() {
                return sex;
            }

            public int getSimThailStatus() {
                return simThailStatus;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public int getVipEndDate() {
                return vipEndDate;
            }

            public int getVipExpireStatus() {
                return vipExpireStatus;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            public int getWatchEditStatus() {
                return watchEditStatus;
            }

            public void setCareEditStatus(int careEditStatus) {
                this.careEditStatus = careEditStatus;
            }

            public void setCellStatus(int cellStatus) {
                this.cellStatus = cellStatus;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDid(int did) {
                this.did = did;
            }

            public void setFamilyId(int familyId) {
                this.familyId = familyId;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setIsRed(int isRed) {
                this.isRed = isRed;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setOneselfSim(int oneselfSim) {
                this.oneselfSim = oneselfSim;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setSimThailStatus(int simThailStatus) {
                this.simThailStatus = simThailStatus;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVipEndDate(int vipEndDate) {
                this.vipEndDate = vipEndDate;
            }

            public void setVipExpireStatus(int vipExpireStatus) {
                this.vipExpireStatus = vipExpireStatus;
            }

            public void setVipLevel(int vipLevel) {
                this.vipLevel = vipLevel;
            }

            public void setWatchEditStatus(int watchEditStatus) {
                this.watchEditStatus = watchEditStatus;
            }
        }
    }

}
