/*
 * One home page card for a multi-type list. getItemType returns the card's type, so the adapter
 * can choose a layout per type. title and unit are fixed when the card is built, while value,
 * level and json are set later and stay null until then.
 */
package com.calroza.LYWristband.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One card of the home page: type 1 blood pressure, 2 temperature, 3 heart rate, 4 sleep.
 */
public class HomeChartEntity implements MultiItemEntity {
    private int type;
    private String title;
    private String unit;
    private String value;
    private String level;
    /**
     * Chart data for the card's H5 mini chart.
     */
    private String json;

    /**
     * value, level and json start as null here and need their setters before the card is shown
     * with data.
     */
    public HomeChartEntity(int type, String title, String unit) {
        this.type = type;
        this.title = title;
        this.unit = unit;
    }

    @Override
    public int getItemType() {
        // Returns the same value as getType, so the list's view type and the card type cannot
        // differ.
        return type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
