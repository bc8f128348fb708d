/*
 * Turns one day's stored temperature readings for a device into a JSON array of hour-minute time
 * and temperature value pairs. getDataDayJson fetches the rows for did and day. toJson maps each
 * row, in order, to a new instance before Gson serializes the list.
 */
package com.calroza.LYWristband.entity.temp;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TempDataDayEntity {
    /**
     * time : 00:00
     * value : 36.7
     */

    @SerializedName("time")
    private String time;
    @SerializedName("value")
    private String value;

    public static String getDataDayJson(long did, String day) {
        return toJson(DBService.getInstance().queryTempChart(did, day));
    }

    private static String toJson(List<TempEntity> mList) {
        List m_list = new ArrayList();
        // A single Date is reused for formatting each reading's time.
        Date date = new Date();
        for (TempEntity entity : mList) {
            TempDataDayEntity m_TempDataDayEntity = new TempDataDayEntity();
            date.setTime(entity.getTime());
            m_TempDataDayEntity.setTime(TimeSUtils.getHMDateFormat().format(date));
            // The temperature is turned into text by string concatenation, so 37.0 becomes "37.0",
            // not "37".
            m_TempDataDayEntity.setValue(entity.getBodyTemperature() + "");
            m_list.add(m_TempDataDayEntity);
        }

        return GsonUtils.toJson(m_list);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
