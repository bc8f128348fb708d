/*
 * Holds one tab: type and title are fixed at construction, and setValue can replace the value text
 * afterwards.
 */
package com.calroza.LYWristband.entity.temp;

/**
 * One tab of the temperature pages with its value text, e.g. "36.2-36.8".
 */
public class TempTypeEntity {
    /**
     * No setter exists for type or title, so only the value text can change.
     */
    private int type;
    private String title;
    private String value;

    public TempTypeEntity(int type, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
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
