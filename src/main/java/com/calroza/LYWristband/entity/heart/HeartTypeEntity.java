package com.calroza.LYWristband.entity.heart;

/**
 * One tab of the heart rate pages: type 1 range, 2 too high, 0 too low, with its value text.
 */
public class HeartTypeEntity {
    private int type;
    private String title;
    private String value;

    public HeartTypeEntity(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
