/*
 * Produces the JSON list for one day's oxygen readings. getDataDayJson parses the day text,
 * queries DBService between the day start and end times from TimeSUtils, and passes the readings
 * to toJson. toJson turns each reading into a row holding formatted time text, a value such as
 * "97%", and its state.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于生成一天的数据列表
 */

public class OxygenDataDayEntity {

  /**
   * Holds formatted text from TimeSUtils.getHMDateFormat, not epoch milliseconds.
   */
  @SerializedName("time")
  private String time;
  @SerializedName("value")
  private String value;
  //状态
  @SerializedName("status")
  private int status;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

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

  /**
   * timeDay must match TimeSUtils's date format. A parse failure is printed and yields the same
   * output as an empty list.
   */
  public static String getDataDayJson(long did, String timeDay) {
    Date date = null;
    try {
      date = TimeSUtils.getYMDDateFormat().parse(timeDay);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    if (date == null) {
      return GsonUtils.toJson(new ArrayList<>());
    }
    // The range runs from TimeSUtils' start to end of the parsed date's day.
    List<OxygenEntity> dayData = DBService.getInstance()
            .queryDayList(did, TimeSUtils.getThisDayStartTime(date.getTime()), TimeSUtils.getThisDayEndTime(date.getTime()), true, 0);
    return toJson(dayData);
  }

  private static String toJson(List<OxygenEntity> oxygenDayEntityList) {
    List<OxygenDataDayEntity> data = new ArrayList<>();
    Date date = new Date();
    // One row per reading in query order, with no merging, so rows with equal time text can
    // repeat.
    for (OxygenEntity oxygenDayEntity : oxygenDayEntityList) {
      date.setTime(oxygenDayEntity.getTime());
      OxygenDataDayEntity dayEntity = new OxygenDataDayEntity();
      dayEntity.setTime(TimeSUtils.getHMDateFormat().format(date));
      dayEntity.setValue(oxygenDayEntity.getOxygen() + "%");
      dayEntity.setStatus(oxygenDayEntity.getState());
      data.add(dayEntity);
    }
    return GsonUtils.toJson(data);
  }
}
