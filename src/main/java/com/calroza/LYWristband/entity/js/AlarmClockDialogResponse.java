/*
 * Carries an alarm-clock pick as a list of SingleWheelDialogResponse plus an int type. It has no
 * @SerializedName, so Gson writes it under the field names select and type.
 */
package com.calroza.LYWristband.entity.js;

import java.util.List;

public class AlarmClockDialogResponse {

    private List<SingleWheelDialogResponse> select;

    private int type;

    /**
     * Stores the given list itself, so later changes to that list show through getSelect.
     */
    public AlarmClockDialogResponse(List<SingleWheelDialogResponse> select, int type) {
        this.select = select;
        this.type = type;
    }

    public List<SingleWheelDialogResponse> getSelect() {
        return select;
    }

    public int getType() {
        return type;
    }

    public void setSelect(List<SingleWheelDialogResponse> select) {
        this.select = select;
    }

    public void setType(int type) {
        this.type = type;
    }
}
