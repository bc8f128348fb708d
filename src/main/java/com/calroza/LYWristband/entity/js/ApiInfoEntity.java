package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the H5 bridge call apiInfo(): what an H5 page needs to call the API itself.
 */
public class ApiInfoEntity {
    @SerializedName("token")
    private String token;
    @SerializedName("key")
    private String key;
    @SerializedName("kbbagent")
    private String kbbagent;
    @SerializedName("icloud_config")
    private String icloud_config;

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKbbagent(String kbbagent) {
        this.kbbagent = kbbagent;
    }

    public void setIcloud_config(String icloud_config) {
        this.icloud_config = icloud_config;
    }
}
