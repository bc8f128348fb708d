/*
 * Builds a JSON summary of low and high heart-rate pairs for one device, grouped by month and then
 * by day. getDataJson fetches up to size rows dated from time 0 to now through DBService. toJson
 * folds those rows into month groups via getTempDataAllEntity and into day entries via
 * getChildren. Both helpers look up a group by its formatted date string and create it when
 * missing, so groups appear in the order their first row is met.
 */
package com.calroza.LYWristband.entity.heart;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.HighOrLowChartDataEntity;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HeartDataAllEntity {
    /**
     * Holds the month label in TimeSUtils' year-month Chinese format; that month's day entries go
     * in children.
     */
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
    public static String getDataJson(long deviceId, int size){ //根据本地数据库数据生成字符串
        return toJson(DBService.getInstance().queryHeartChartOrderDesc(deviceId, 0,
                System.currentTimeMillis(),size));
    }

    private static String toJson(List<HighOrLowChartDataEntity> chartDataList){
        List<HeartDataAllEntity> baseDataList = new ArrayList<>();
        Date date = new Date();
        // An empty query result produces "[]".
        for (HighOrLowChartDataEntity entity : chartDataList){
            date.setTime(entity.getTime());  //数据库时间必须为毫秒级别
            HeartDataAllEntity baseEntity = getTempDataAllEntity(baseDataList,
                    TimeSUtils.getYMChineseDateFormat().format(date));
            ChildrenDTO childrenEntity = getChildren(baseEntity,
                    TimeSUtils.getYMDDateFormat().format(date));
            // Rows on the same day share one entry, and the last row processed sets its value; a
            // low of 55 and a high of 110 give "55-110".
            childrenEntity.setValue(entity.getLow() + "-" + entity.getHigh());
            date.setTime(entity.getTime()); //数据库时间必须为毫秒级别
            childrenEntity.setTime(TimeSUtils.getYMDDateFormat().format(date)); //数据库时间必须为毫秒级别
        }

        return GsonUtils.toJson(baseDataList);
    }

    /**
     * Creates the children list on first use and then searches it in a straight line by day
     * string. A new day gets an entry with only time set, which the caller fills in.
     */
    private static ChildrenDTO getChildren(HeartDataAllEntity entity, String date){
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

    /**
     * Does the same lookup one level up, keyed by month label, and adds a new group to
     * baseDataList when none matches.
     */
    private static HeartDataAllEntity getTempDataAllEntity(List<HeartDataAllEntity> baseDataList, String date){
        Iterator<HeartDataAllEntity> iterator = baseDataList.iterator();
        for(; iterator.hasNext();){
            HeartDataAllEntity entity = iterator.next();
            if (date.equals(entity.getTime())){
                return entity;
            }
        }
        HeartDataAllEntity entity = new HeartDataAllEntity();
        entity.setTime(date);
        baseDataList.add(entity);
        return entity;
    }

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
