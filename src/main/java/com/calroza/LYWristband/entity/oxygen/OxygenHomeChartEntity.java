/*
 * Maps oxygen readings to the home chart's value list and pads it with zeros up to at least 16
 * entries.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OxygenHomeChartEntity {
  @SerializedName("value")
  private int value;

  public OxygenHomeChartEntity(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public static List<OxygenHomeChartEntity> toHomeChartList(
      List<OxygenEntity> oxygenOldEntityList) {

    List<OxygenEntity> oxygenList = oxygenOldEntityList;
    // A null input is treated as empty, yielding sixteen zeros.
    if (oxygenList == null) {
      oxygenList = new ArrayList<>();
    }
    List<OxygenHomeChartEntity> dataList = new ArrayList<>();
    for (OxygenEntity oxygenEntity : oxygenList) {
      OxygenHomeChartEntity oxygenDayEntity = new OxygenHomeChartEntity(
              oxygenEntity.getOxygen());
      dataList.add(oxygenDayEntity);
    }
    // 不足16条时补0
    int dataSize = dataList.size();
    // dataSize is read before padding because dataList grows inside the loop. For example, 10
    // readings get 6 zeros, while 20 readings stay at 20 with nothing added or cut.
    for (int i = 0; i < 16 - dataSize; i++) {
      OxygenHomeChartEntity oxygenDayEntity = new OxygenHomeChartEntity(0);
      dataList.add(oxygenDayEntity);
    }
    return dataList;
  }
}
