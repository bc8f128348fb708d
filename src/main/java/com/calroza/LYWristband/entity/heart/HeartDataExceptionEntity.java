/*
 * Builds JSON for one device's heart readings, grouped by month and then by day, where each day
 * shows a "min-max" rate range and a ten-minute window ending at the reading. getDataJson takes up
 * to size rows from DBService.queryHeartListOrderDesc. toJson folds them through
 * getTempDataAllEntity and getChildren, which find a group by its formatted date string or create
 * and append one. The ten-minute span matches the one highOrLow2ChartDataList queries before each
 * flagged time.
 */
package com.calroza.LYWristband.entity.heart;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HeartDataExceptionEntity {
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

    /**
     * 返回json字符串
     * @return
     */
    public static String getDataJson(long deviceID, int size){ //根据本地数据库数据生成字符串
        return toJson(DBService.getInstance().queryHeartListOrderDesc(deviceID, size));
    }

    private static String toJson(List<HeartEntity> chartDataList){
        List<HeartDataExceptionEntity> baseDataList = new ArrayList<>();
        Date date = new Date();
        // One Calendar is reset from each row's own time, so earlier rows do not shift later
        // windows.
        Calendar startCalender = Calendar.getInstance();
        for (HeartEntity entity : chartDataList){
            date.setTime(entity.getTime());  //数据库时间必须为毫秒级别
            HeartDataExceptionEntity baseEntity = getTempDataAllEntity(baseDataList,
                    TimeSUtils.getYMChineseDateFormat().format(date));
            ChildrenDTO childrenEntity = getChildren(baseEntity,
                    TimeSUtils.getYMDDateFormat().format(date));
            // Rows on the same day share one entry, and the last row processed sets both its range
            // and its window. A row at 08:05 with min 48 and max 52 gives "48-52", endTime 08:05
            // and startTime 07:55, in milliseconds.
            childrenEntity.setValue(entity.getMinRate() + "-" + entity.getMaxRate());
            childrenEntity.setEndTime(entity.getTime());
            startCalender.setTimeInMillis(entity.getTime());
            // Calendar carries the subtraction across midnight, so 00:05 gives 23:55 of the
            // previous day while the entry stays under the reading's own day.
            startCalender.add(Calendar.MINUTE, -10);
            childrenEntity.setStartTime(startCalender.getTimeInMillis()); //数据库时间必须为毫秒级别
        }

        return GsonUtils.toJson(baseDataList);
    }

    /**
     * Creates the children list on first use, then matches by day string. A new day gets an entry
     * with only time set, and the caller fills in the rest.
     */
    private static ChildrenDTO getChildren(HeartDataExceptionEntity entity, String date){
        if(entity.getChildren() == null){
            entity.setChildren(new ArrayList<>());
        }
        Iterator<ChildrenDTO> iterator = entity.getChildren().iterator();
        for(; iterator.hasNext();){
            ChildrenDTO dto = iterator.next();
            if (date.equals(dto.getTime())){
                return dto;
            }
        }
        ChildrenDTO dto = new ChildrenDTO();
        dto.setTime(date);
        entity.getChildren().add(dto);
        return dto;
    }

    private static HeartDataExceptionEntity getTempDataAllEntity(List<HeartDataExceptionEntity> baseDataList, String date){
        Iterator<HeartDataExceptionEntity> iterator = baseDataList.iterator();
        for(; iterator.hasNext();){
            HeartDataExceptionEntity entity = iterator.next();
            if (date.equals(entity.getTime())){
                return entity;
            }
        }
        HeartDataExceptionEntity entity = new HeartDataExceptionEntity();
        entity.setTime(date);
        baseDataList.add(entity);
        return entity;
    }

    public static class ChildrenDTO {
        @SerializedName("time")
        private String time;
        @SerializedName("startTime")
        private Long startTime;
        @SerializedName("endTime")
        private Long endTime;
        @SerializedName("value")
        private String value;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
