/*
 * Gson-mapped request for an alarm-clock picker dialog. It holds a title, a cycle flag, the string
 * lists in data and the integers in select.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmClockDialogRequest {
    /**
     * Nested as a list of string lists; for example, [["a","b"],["c"]] parses to two inner lists.
     */
    @SerializedName("data")
    private List<List<String>> data;
    /**
     * These are boxed Integers, so a JSON null entry parses as null, and unboxing it into an int
     * throws NullPointerException.
     */
    @SerializedName("select")
    private List<Integer> select;
    @SerializedName("title")
    private String title;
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
}
