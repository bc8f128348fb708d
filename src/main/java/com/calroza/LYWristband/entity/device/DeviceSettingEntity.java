package com.calroza.LYWristband.entity.device;

/**
 * One row of a device's measure settings: a title and whether the function is on.
 */
public class DeviceSettingEntity {
    private int type;
    private String title;
    private String value;
    private boolean open;

    public DeviceSettingEntity(String title, boolean open) {
        this.title = title;
        this.open = open;
    }

    /**
     * value is the state text of the row; "已关闭" means off, any other text (a mode) means on.
     */
    public DeviceSettingEntity(int type, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.open = !"已关闭".equals(value);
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

    public boolean isOpen() {
        return open;
    }
}
