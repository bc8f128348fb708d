/*
 * Gson-mapped request for a picker with several wheels: a title, a cycle flag, an int type, the
 * entries in data as a list of string lists and select as a list of integers. RadioBoxDTO is a
 * separate nested pair of a checked flag and text, mapped from its own JSON keys.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiWheelDialogRequest {

    @SerializedName("title")
    private String title;
    /**
     * These are boxed Integers, so a null entry throws NullPointerException when unboxed.
     */
    @SerializedName("select")
    private List<Integer> select;
    @SerializedName("data")
    private List<List<String>> data;
    /**
     * Stored as an int, so a missing type key reads as 0.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("cycle")
    private boolean cycle;

    public List<List<String>> getData() {
        return data;
    }

    public List<Integer> getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public void setSelect(List<Integer> select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class RadioBoxDTO {
        @SerializedName("checked")
        private boolean checked;
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
