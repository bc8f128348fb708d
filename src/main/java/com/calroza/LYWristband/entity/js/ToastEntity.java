package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

/**
 * Argument of the H5 bridge call toast(json).
 */
public class ToastEntity {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
