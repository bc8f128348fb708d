/*
 * Wraps a list of SingleWheelDialogResponse entries as the result of a multi-wheel pick; Gson
 * writes it under the field name select.
 */
package com.calroza.LYWristband.entity.js;

import java.util.List;

public class MultiWheelDialogResponse {

    private List<SingleWheelDialogResponse> select;

    /**
     * Keeps the passed list itself rather than a copy.
     */
    public MultiWheelDialogResponse(List<SingleWheelDialogResponse> select) {
        this.select = select;
    }

    public List<SingleWheelDialogResponse> getSelect() {
        return select;
    }

    public void setSelect(List<SingleWheelDialogResponse> select) {
        this.select = select;
    }
}
