/*
 * Gson-mapped request for a one-wheel picker, holding a title, a cycle flag, the string entries in
 * data and a single int select.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleWheelDialogRequest {

    /**
     * Null when the data key is absent.
     */
    @SerializedName("data")
    private List<String> data;
    /**
     * A missing select key leaves 0, the same value as an explicit 0.
     */
    @SerializedName("select")
    private int select;
    @SerializedName("title")
    private String title;
    @SerializedName("cycle")
    private boolean cycle;

    public List<String> getData() {
        return data;
    }

    public int getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
