package com.calroza.LYWristband.entity.oxygen;

import com.wristband.app.db.OxygenDatabase;
import com.wristband.app.util.ClockUtil;

import d.e.a.c.f0;
import d.m.b.w.c_2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于生成一天的数据列表
 */

public class OxygenDataDayEntity {

  @c_2("time")
  private String time;
  @c_2("value")
  private String value;
  //状态
  @c_2("status")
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
   * timeDay must match ClockUtil's date format. A parse failure is printed and yields the same
   * output as an empty list.
   */
  public static String getDataDayJson(long did, String timeDay) {
    Date date = null;
    try {
      date = ClockUtil.getDateFormat().parse(timeDay);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    if (date == null) {
      return f0.v(new ArrayList<>());
    }
    List<OxygenEntity> dayData = OxygenDatabase.getInstance()
            .queryDayList(did, ClockUtil.getDayStartTime(date.getTime()), ClockUtil.getDayEndTime(date.getTime()), true, 0);
    return toJson(dayData);
  }

  private static String toJson(List<OxygenEntity> oxygenDayEntityList) {
    List<OxygenDataDayEntity> data = new ArrayList<>();
    Date date = new Date();
    // One entry per reading, in query order. The value is the oxygen with a percent sign, so 97
    // becomes "97%".
    for (OxygenEntity oxygenDayEntity : oxygenDayEntityList) {
      date.setTime(oxygenDayEntity.getTime());
      OxygenDataDayEntity dayEntity = new OxygenDataDayEntity();
      dayEntity.setTime(ClockUtil.getTimeFormat().format(date));
      dayEntity.setValue(oxygenDayEntity.getOxygen() + "%");
      dayEntity.setStatus(oxygenDayEntity.getState());
      data.add(dayEntity);
    }
    return f0.v(data);
  }
}
