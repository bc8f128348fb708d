package com.calroza.LYWristband.entity.temp;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the home page temperature mini chart (JSON for H5).
 */
public class TempHomeChartEntity {
    @SerializedName("value")
    private double bodyTemperature;

    public TempHomeChartEntity(double bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }
}
