package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

/**
 * Argument of the H5 bridge call navigator(json): the page to open.
 */
public class NavigatorEntity {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
