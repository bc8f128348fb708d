/*
 * Fetches the warning settings of one device from device/warn/getData and maps the JSON reply into
 * Bean. Bean holds four counters at the top level, plus an InfoDTO under the key info that carries
 * the call, SMS, heart-rate and oxygen settings. A caller sets the did, sends the request, then
 * reads Bean.getInfo() for the detailed fields. The request and the beans share no state.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 获取参数
 */
public final class DeviceWarnDataApi implements IRequestApi {
    /**
     * This is the only parameter sent, and its value selects the device whose settings come back.
     * It holds 0 if never set.
     */
    @HttpRename("did")
    private long did;

    public DeviceWarnDataApi setDid(long did) {
        this.did = did;
        return this;
    }

    @Override
    public String getApi() {
        return "device/warn/getData";
    }


    /**
     * Top-level reply object. Every int field here falls back to 0 when its key is missing, so a
     * real 0 count cannot be told apart from an absent one.
     */
    public static class Bean {
        /**
         * call_num and call_num2 are separate JSON keys mapped to separate fields. Swapping the
         * annotations would swap the values the two getters return.
         */
        @SerializedName("call_num")
        private int callNum;
        @SerializedName("call_num2")
        private int callNum2;
        /**
         * Null when the reply has no info key or sends it as null, so callers of getInfo must
         * check it before reading any nested field.
         */
        @SerializedName("info")
        private InfoDTO info;
        /**
         * sms_num and sms_num2 mirror the call counters: two distinct keys, each read into its own
         * int.
         */
        @SerializedName("sms_num")
        private int smsNum;
        @SerializedName("sms_num2")
        private int smsNum2;

        public int getCallNum() {
            return callNum;
        }

        public int getCallNum2() {
            return callNum2;
        }

        public InfoDTO getInfo() {
            return info;
        }

        public int getSmsNum() {
            return smsNum;
        }

        public int getSmsNum2() {
            return smsNum2;
        }

        public void setCallNum(int callNum) {
            this.callNum = callNum;
        }

        public void setCallNum2(int callNum2) {
            this.callNum2 = callNum2;
        }

        public void setInfo(InfoDTO info) {
            this.info = info;
        }

        public void setSmsNum(int smsNum) {
            this.smsNum = smsNum;
        }

        public void setSmsNum2(int smsNum2) {
            this.smsNum2 = smsNum2;
        }

        /**
         * Nested settings record. Its call, SMS, heart and oxygen keys match the ones
         * DeviceWarnSettingApi sends, so a value read here can be fed back through that request's
         * setters. Each int is autoboxed into the request's Integer setters, and did widens from
         * int to long.
         */
        public static class InfoDTO {
            /**
             * The start and end values stay strings exactly as the server sends them; nothing here
             * parses them.
             */
            @SerializedName("call_end")
            private String callEnd;
            /**
             * callPhone and smsPhone have no matching setter in DeviceWarnSettingApi, whose
             * request carries no phone key.
             */
            @SerializedName("call_phone")
            private String callPhone;
            @SerializedName("call_start")
            private String callStart;
            @SerializedName("call_status")
            private int callStatus;
            @SerializedName("call_type")
            private int callType;
            @SerializedName("create_member_id")
            private int createMemberId;
            /**
             * createTime and updateTime are read as int, unlike the long timestamp in
             * DataLocationApi.Bean.
             */
            @SerializedName("create_time")
            private int createTime;
            @SerializedName("device_oxygen")
            private int deviceOxygen;
            /**
             * Declared int here, while every request class in this package sends did as a long.
             */
            @SerializedName("did")
            private int did;
            /**
             * The JSON key is _id, with a leading underscore, and it is read into a String field
             * called id. It is a separate value from the numeric did.
             */
            @SerializedName("_id")
            private String id;
            /**
             * maxHeart and minHeart arrive as two independent ints, and no ordering between them
             * is enforced here.
             */
            @SerializedName("max_heart")
            private int maxHeart;
            @SerializedName("min_heart")
            private int minHeart;
            @SerializedName("sms_end")
            private String smsEnd;
            @SerializedName("sms_phone")
            private String smsPhone;
            @SerializedName("sms_start")
            private String smsStart;
            @SerializedName("sms_status")
            private int smsStatus;
            @SerializedName("sms_type")
            private int smsType;
            @SerializedName("update_time")
            private int updateTime;

            public String getCallEnd() {
                return callEnd;
            }

            public String getCallPhone() {
                return callPhone;
            }

            public String getCallStart() {
                return callStart;
            }

            public int getCallStatus() {
                return callStatus;
            }

            public int getCallType() {
                return callType;
            }

            public int getCreateMemberId() {
                return createMemberId;
            }

            public int getCreateTime() {
                return createTime;
            }

            public int getDeviceOxygen() {
                return deviceOxygen;
            }

            public int getDid() {
                return did;
            }

            public String getId() {
                return id;
            }

            public int getMaxHeart() {
                return maxHeart;
            }

            public int getMinHeart() {
                return minHeart;
            }

            public String getSmsEnd() {
                return smsEnd;
            }

            public String getSmsPhone() {
                return smsPhone;
            }

            public String getSmsStart() {
                return smsStart;
            }

            public int getSmsStatus() {
                return smsStatus;
            }

            public int getSmsType() {
                return smsType;
            }

            public int getUpdateTime() {
                return updateTime;
            }

            /**
             * These setters let the bean be built or changed by hand. Gson itself writes the
             * fields directly and does not call them.
             */
            public void setCallEnd(String callEnd) {
                this.callEnd = callEnd;
            }

            public void setCallPhone(String callPhone) {
                this.callPhone = callPhone;
            }

            public void setCallStart(String callStart) {
                this.callStart = callStart;
            }

            public void setCallStatus(int callStatus) {
                this.callStatus = callStatus;
            }

            public void setCallType(int callType) {
                this.callType = callType;
            }

            public void setCreateMemberId(int createMemberId) {
                this.createMemberId = createMemberId;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setDeviceOxygen(int deviceOxygen) {
                this.deviceOxygen = deviceOxygen;
            }

            public void setDid(int did) {
                this.did = did;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMaxHeart(int maxHeart) {
                this.maxHeart = maxHeart;
            }

            public void setMinHeart(int minHeart) {
                this.minHeart = minHeart;
            }

            public void setSmsEnd(String smsEnd) {
                this.smsEnd = smsEnd;
            }

            public void setSmsPhone(String smsPhone) {
                this.smsPhone = smsPhone;
            }

            public void setSmsStart(String smsStart) {
                this.smsStart = smsStart;
            }

            public void setSmsStatus(int smsStatus) {
                this.smsStatus = smsStatus;
            }

            public void setSmsType(int smsType) {
                this.smsType = smsType;
            }

            public void setUpdateTime(int updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
