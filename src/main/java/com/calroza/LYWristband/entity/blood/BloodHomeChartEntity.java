package com.calroza.LYWristband.entity.blood;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the home page blood pressure mini chart (JSON for H5).
 */
public class BloodHomeChartEntity {
    @SerializedName("sbp")
    private Integer sbp;
    @SerializedName("dbp")
    private Integer dbp;

    public BloodHomeChartEntity(Integer sbp, Integer dbp) {
        this.sbp = sbp;
        this.dbp = dbp;
    }
}
