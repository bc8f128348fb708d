package com.calroza.LYWristband.entity.blood;

/**
 * One row of the blood pressure monitor settings: type 1 repeat mode, 2 measure time, 3 times a day.
 */
public class BloodMonitorEntity {
    private int type;
    private String title;
    private String content;

    public BloodMonitorEntity(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
