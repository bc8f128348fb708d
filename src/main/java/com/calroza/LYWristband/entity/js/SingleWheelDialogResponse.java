/*
 * Pairs an int select with its text as one picked wheel value. Gson writes it with the keys select
 * and text, and the multi-wheel and alarm-clock responses hold lists of these.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

public class SingleWheelDialogResponse {

    @SerializedName("select")
    private int select;
    @SerializedName("text")
    private String text;

    /**
     * Both values are set together here, and the setters can change them later.
     */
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
