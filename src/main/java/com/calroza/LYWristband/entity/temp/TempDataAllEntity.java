/*
 * Builds a JSON history of one device's daily low-high temperatures, grouped by month and then by
 * day. getDataAllJson queries chart rows from time 0 up to now. toJson walks those rows and calls
 * getTempDataAllEntity and getChildren to find or create the month group and day entry for each
 * one. Gson then serializes the month list with time, children, time and value keys.
 */
package com.calroza.LYWristband.entity.temp;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TempDataAllEntity {

    @SerializedName("time")
    private String time;
    @SerializedName("children")
    private List<ChildrenDTO> children;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ChildrenDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenDTO> children) {
        this.children = children;
    }

    public static String getDataAllJson(long did) {
        // The range runs from epoch 0 to the current instant, so every stored row for did is
        // included.
        return toJson(DBService.getInstance().queryTempChartOrderDesc(did, 0, System.currentTimeMillis()));
    }

    private static String toJson(List<TempHighOrLowChartDataEntity> mList) {
        List<TempDataAllEntity> mData = new ArrayList<>();
        // A single Date is reused to format each row's time.
        Date date = new Date();

        for (TempHighOrLowChartDataEntity m_ChartDataEntity : mList) {
            date.setTime(m_ChartDataEntity.getTime());
            // The month group is keyed by a year-month string and the day entry by a
            // year-month-day string.
            TempDataAllEntity m_dataAllEntity = getTempDataAllEntity(mData, TimeSUtils.getYMChineseDateFormat().format(date));
            ChildrenDTO m_childdata = getChildren(m_dataAllEntity, TimeSUtils.getYMDDateFormat().format(date));
            //低温-高温显示
            m_childdata.setValue(m_ChartDataEntity.getLow() + "-" + m_ChartDataEntity.getHigh());
            date.setTime(m_ChartDataEntity.getTime());
            m_childdata.setTime(TimeSUtils.getYMDDateFormat().format(date));
        }
        return GsonUtils.toJson(mData);
    }

    /**
     * Searches the day entries in order for a matching string. The children list is created on
     * first use, so it is non-null afterwards. A new day is appended when there is no match.
     */
    private static ChildrenDTO getChildren(TempDataAllEntity m_dataAllEntity, String strTime) {
        ChildrenDTO childrenDTO;
        if (m_dataAllEntity.getChildren() == null) m_dataAllEntity.setChildren(new ArrayList<>());
        for (ChildrenDTO m_ChildrenDTO : m_dataAllEntity.getChildren()) {
            if (strTime.equals(m_ChildrenDTO.getTime())) return m_ChildrenDTO;
        }
        childrenDTO = new ChildrenDTO();
        childrenDTO.setTime(strTime);
        m_dataAllEntity.getChildren().add(childrenDTO);

        return childrenDTO;
    }

    /**
     * Searches the month groups by key and appends a missing month. Groups therefore keep the
     * order in which they were first seen, which follows the query's row order.
     */
    private static TempDataAllEntity getTempDataAllEntity(List<TempDataAllEntity> mData, String strTime) {
        for (TempDataAllEntity m_TempDataAllEntity : mData) {
            if (strTime.equals(m_TempDataAllEntity.getTime())) return m_TempDataAllEntity;
        }
        TempDataAllEntity m_TempDataAllEntity = new TempDataAllEntity();
        m_TempDataAllEntity.setTime(strTime);
        mData.add(m_TempDataAllEntity);
        return m_TempDataAllEntity;
    }

    /**
     * One day inside a month group: time is the year-month-day string and value the low-high text.
     */
    public static class ChildrenDTO {

        @SerializedName("time")
        private String time;
        @SerializedName("value")
        private String value;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


}
