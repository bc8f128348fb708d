/*
 * Read-only holder for a type id, a name and an image, filled by Gson from "type_id", "name" and
 * "img".
 */
package com.calroza.LYWristband.entity.device;

import com.google.gson.annotations.SerializedName;

/**
 * One device type of device/deviceType.
 */
public class DeviceTypeEntity {
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String img;

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
