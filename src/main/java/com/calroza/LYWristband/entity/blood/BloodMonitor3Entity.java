package com.calroza.LYWristband.entity.blood;

/**
 * One row of a measure mode: type 1 day frequency, 2 night frequency, 3 night start, 4 night end.
 */
public class BloodMonitor3Entity {
    private int type;
    private String title;
    private String content;

    public BloodMonitor3Entity(int type, String title, String content) {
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
