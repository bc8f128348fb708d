/*
 * Pairs a request to data/location, keyed by a device did, with a Bean that Gson fills from the
 * JSON reply. A caller sets the did through the chained setter, sends the request, and reads the
 * result through the Bean's getters. The request and the Bean share no state.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 单次定位数据
 */
public final class DataLocationApi implements IRequestApi {

    /**
     * This is a primitive long, so it holds 0 when setDid is never called.
     */
    @HttpRename("did")
    private long did;

    public DataLocationApi setDid(long did) {
        this.did = did;
        return this;
    }

    @Override
    public String getApi() {
        return "data/location";
    }

    public static class Bean {
        /**
         * battery, locationType and wifi are boxed, so a missing key leaves them null. The
         * primitive fields keep 0 when their key is absent.
         */
        @SerializedName("battery")
        private Integer battery;
        @SerializedName("battery_add")
        private int batteryAdd;
        @SerializedName("device_id")
        private String deviceId;
        /**
         * Read as a long, matching the long did that the request side sends.
         */
        @SerializedName("did")
        private long did;
        @SerializedName("icon_url")
        private String iconUrl;
        /**
         * The Java names lat and lon differ from the JSON keys latitude and longitude, so only the
         * annotations tie them together.
         */
        @SerializedName("latitude")
        private double lat;
        @SerializedName("location")
        private String location;
        /**
         * Kept as a long, so values beyond the int range are read without overflow.
         */
        @SerializedName("location_time")
        private long locationTime;
        @SerializedName("location_type")
        private Integer locationType;
        @SerializedName("longitude")
        private double lon;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("wifi")
        private Integer wifi;


        public Integer getBattery() {
            return battery;
        }

        public int getBatteryAdd() {
            return batteryAdd;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public long getDid() {
            return did;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public double getLat() {
            return lat;
        }

        public String getLocation() {
            return location;
        }

        public long getLocationTime() {
            return locationTime;
        }

        public Integer getLocationType() {
            return locationType;
        }

        public double getLon() {
            return lon;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public Integer getWifi() {
            return wifi;
        }

        public void setBattery(Integer battery) {
            this.battery = battery;
        }

        public void setBatteryAdd(int batteryAdd) {
            this.batteryAdd = batteryAdd;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDid(long did) {
            this.did = did;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLocationTime(long locationTime) {
            this.locationTime = locationTime;
        }

        public void setLocationType(Integer locationType) {
            this.locationType = locationType;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setWifi(Integer wifi) {
            this.wifi = wifi;
        }
    }

}
