package com.calroza.LYWristband.entity.js;

import d.m.b.w.c_2;

/**
 * The constructor sets select and text together and checks neither, so text may be null.
 */
public class SingleWheelDialogResponse {

    @c_2("select")
    private int select;
    @c_2("text")
    private String text;

    public SingleWheelDialogResponse(int select, String text) {
        this.select = select;
        this.text = text;
    }

    public int getSelect() {
        return select;
    }

    public String getText() {
        return text;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setText(String text) {
        this.text = text;
    }
}
