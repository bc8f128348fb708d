/*
 * Read-only Gson holder for one device's did, nick name and icon URL, taken from the JSON keys
 * "did", "nick_name" and "icon_url".
 */
package com.calroza.LYWristband.entity.family;

import com.google.gson.annotations.SerializedName;

/**
 * A cared-for person (device) of a family, from family/data "family_device".
 */
public class FamilyDeviceDTO {
    /**
     * Declared as int, so a did wider than 32 bits would not fit this field.
     */
    @SerializedName("did")
    private int did;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("icon_url")
    private String iconUrl;

    public int getDid() {
        return did;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
