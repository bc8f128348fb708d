/*
 * Flattens one device's stored heart readings into a JSON array of value and time objects. The
 * readings are chosen either by a date string or by a begin and end time, passed on to DBService.
 */
package com.calroza.LYWristband.entity.heart;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;

import java.util.ArrayList;
import java.util.List;

public class HeartDataDayEntity {
    @SerializedName("value")
    private String value;
    @SerializedName("time")
    private long time;

    public static String getDataDayJson(long deviceId, String date){ //根据本地数据库数据生成字符串
        return toJson(DBService.getInstance().queryHeartChart(deviceId, date));
    }

    public static String getDataDayJson(long deviceId, long  beginTime, long endTime){ //根据本地数据库数据生成字符串
        return toJson(DBService.getInstance().queryHeartList(deviceId, beginTime, endTime));
    }

    private static String toJson(List<HeartEntity> list){
        List<HeartDataDayEntity> baseDataList = new ArrayList<>();
        for(HeartEntity entity:list){
            HeartDataDayEntity dataEntity = new HeartDataDayEntity();
            dataEntity.setTime(entity.getTime());
            // The rate becomes a decimal string, so a reading with no rate is sent as "0" rather
            // than left out. time stays in the milliseconds it was stored with.
            dataEntity.setValue(entity.getHeartRate() + "");
            baseDataList.add(dataEntity);
        }

        return GsonUtils.toJson(baseDataList);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
