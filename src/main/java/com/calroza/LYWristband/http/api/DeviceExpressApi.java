/*
 * Sends a mobile number to device/express. The reply is described by Bean, which Gson fills with
 * an imei string and an is_bind flag.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DeviceExpressApi implements IRequestApi {
    @HttpRename("mobile")
    private String mobile;

    public DeviceExpressApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "device/express";
    }

    public static final class Bean{
        @SerializedName("imei")
        private String imei;
        /**
         * The accessors are named isBind and setBind. Gson still writes the key is_bind straight
         * into this field through the annotation, without going through those methods.
         */
        @SerializedName("is_bind")
        private boolean isBind;

        public String getImei() {
            return imei;
        }

        public boolean isBind() {
            return isBind;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setBind(boolean bind) {
            isBind = bind;
        }
    }

}
