/*
 * Holds three display strings for the normal, too-high and too-low heart-rate ranges. Nothing here
 * computes or checks them, so callers supply the finished text.
 */
package com.calroza.LYWristband.entity.heart;

public class HeartTypeDataEntity {
    private String normalValue; //正常时间时长
    private String tooHighValue; //极高
    private String tooLowValue; //极低

    public String getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public String getTooHighValue() {
        return tooHighValue;
    }

    public void setTooHighValue(String tooHighValue) {
        this.tooHighValue = tooHighValue;
    }

    public String getTooLowValue() {
        return tooLowValue;
    }

    public void setTooLowValue(String tooLowValue) {
        this.tooLowValue = tooLowValue;
    }
}
