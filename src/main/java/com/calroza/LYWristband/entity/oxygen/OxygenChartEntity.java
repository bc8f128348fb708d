/*
 * Buckets a day's oxygen samples into hour-long slots that start at midnight and averages each
 * slot, then maps entity lists to ChartDataEntity points. The three-argument thirtyMinutesAvgList
 * builds the slots through getAvgEntity. The four-argument overload calls it, trims trailing empty
 * slots and forces an exact slot count. toChartDataList is the shared conversion step, also used
 * by highOrLow2ChartDataList, which instead pulls raw readings from DBService around each given
 * event. The T parameter types only the stored data list.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.calroza.LYWristband.entity.ChartDataEntity;

import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.NumberSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OxygenChartEntity<T> {
  private long selectTime;
  private long startTime;
  private long endTime;
  private List<T> data;

  /**
   * @param count 有几个小时取几个，不足用0填充
   */
  public List<OxygenEntity> thirtyMinutesAvgList(List<OxygenEntity> oxygenEntityList, long day_start,
      long last_time_of_today, int count) {
    List<OxygenEntity> oxygenEntityList1 =
        thirtyMinutesAvgList(oxygenEntityList, day_start, last_time_of_today);
    // Walks back from the end and drops slots whose average is 0, meaning no samples, stopping at
    // the first slot with data. Slots after the last reading therefore do not take up any of the
    // count.
    for (int i = oxygenEntityList1.size() - 1; i >= 0;
         i--) {
      OxygenEntity oxygenEntity = oxygenEntityList1.get(i);
      if (oxygenEntity.getOxygen() == 0) {
        oxygenEntityList1.remove(oxygenEntity);
      } else {
        break;
      }
    }
    // Keeps the latest count slots; subList returns a view backed by the trimmed list.
    if (oxygenEntityList1.size() > count) {
      oxygenEntityList1 = oxygenEntityList1.subList(
          oxygenEntityList1.size() - count,
          oxygenEntityList1.size());
    }
    // Pads the front with empty entities (oxygen 0, time 0) until the size equals count. For
    // example, 5 slots with count 8 get 3 empties at indexes 0–2, so real data stays at the end.
    if (oxygenEntityList1.size() < count) {
      int missing = count - oxygenEntityList1.size();
      for (int i = 0; i < missing; i++) {
        oxygenEntityList1.add(i, new OxygenEntity());
      }
    }
    return oxygenEntityList1;
  }

  /**
   * An end time of 0 makes the three-argument version cover all 24 hours.
   */
  public List<OxygenEntity> thirtyMinutesAvgList(List<OxygenEntity> oxygenEntityList, long day_start) {
    return this.thirtyMinutesAvgList(oxygenEntityList, day_start, 0);
  }

  /**
   * @param day_start
   *          当天时间
   * @param last_time_of_today
   *          当前时间(当天的23:59:59)或是当天最后一条数据的时间)
   */
  public List<OxygenEntity> thirtyMinutesAvgList(List<OxygenEntity> oxygenEntityList, long day_start,
      long last_time_of_today) {
    List<Long> hourList = new ArrayList<>();
    Calendar now = Calendar.getInstance();
    int minutes_of_today = 60 * 24;
    // With an end time, only the hours up to it are bucketed, rounded up. For example, 13:20 is
    // 800 minutes, giving 14 slots (00:00 through 13:00), while exactly 13:00 gives 13. 23:59
    // gives 24, and exactly midnight gives none.
    if (last_time_of_today != 0) {
      now.setTimeInMillis(last_time_of_today);
      minutes_of_today = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }
    // The end time's hour and minute were read from this same Calendar before it is reset here to
    // midnight of day_start in the default time zone.
    now.setTimeInMillis(day_start);
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);
    int hour_of_today = minutes_of_today / 60;
    if ((minutes_of_today % 60) != 0) {
      hour_of_today = hour_of_today + 1;
    }
    for (int i = 0; i < hour_of_today; i++) {
      if (i != 0) {
        //add 1:00
        now.add(Calendar.MINUTE, 60);
      }
      long start = now.getTimeInMillis();
      hourList.add(start);
    }
    List<OxygenEntity> entities = new ArrayList<>();
    for (Long start : hourList) {
      List<OxygenEntity> temp = new ArrayList<>();
      // Each slot takes samples with time in [start, start + 60 min), and the whole input is
      // scanned once per slot, so input order does not matter.
      for (OxygenEntity entity : oxygenEntityList) {
        //+60分钟求
        if (entity.getTime() >= start && entity.getTime() < (start + 4 * 15 * 60 * 1000)) {
          temp.add(entity);
        }
      }
      // An empty slot yields a fresh entity with oxygen 0, which the trimming and chart code treat
      // as missing.
      OxygenEntity avg = getAvgEntity(temp);
      avg.setTime(start);
      entities.add(avg);
    }
    return entities;
  }

  public List<ChartDataEntity> toChartDataList(List<OxygenEntity> data) {
    List<ChartDataEntity> chartDataList = new ArrayList<>();
    if (data != null) {
      // Copies time, state and the avg flag to each point. Oxygen 0 leaves the point's value
      // unset, so empty slots do not plot as a reading of 0. A null list gives an empty result.
      for (OxygenEntity entityThirtyMinutes : data) {
        ChartDataEntity chartData = new ChartDataEntity();
        chartData.setTime(entityThirtyMinutes.getTime());
        chartData.setStatus(entityThirtyMinutes.getState());
        chartData.setAvg(entityThirtyMinutes.isAvg());
        if(entityThirtyMinutes.getOxygen()!=0){
          chartData.setValue(entityThirtyMinutes.getOxygen());
        }
        chartDataList.add(chartData);
      }
    }
    return chartDataList;
  }

  public long getSelectTime() {
    return selectTime;
  }

  public void setSelectTime(long selectTime) {
    this.selectTime = selectTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setData(List<T> data) {
    this.data = data;
  }

  public List<ChartDataEntity> highOrLow2ChartDataList(List<OxygenEntity> oxygenEntityList,
                                                       long did) {
    if (oxygenEntityList == null) {
      return new ArrayList<>();
    }
    List<OxygenEntity> dataList = new ArrayList<>();
    // For each event, loads the device's readings from the 10 minutes ending at the event time. It
    // then appends an empty entity 1 second after the event, so each window is followed by a point
    // with no value.
    for (int i = 0; i < oxygenEntityList.size(); i++) {
      OxygenEntity entity = oxygenEntityList.get(i);
      long startTime = entity.getTime() - 1000 * 60 * 10;
      List<OxygenEntity> allDataList = DBService.getInstance()
              .queryOxygenList(did, startTime, entity.getTime());
      dataList.addAll(allDataList);
      OxygenEntity oxygenEntity = new OxygenEntity();
      oxygenEntity.setTime(entity.getTime()+1000);
      dataList.add(oxygenEntity);
    }
    List<ChartDataEntity> chartDataList = toChartDataList(dataList);

    return chartDataList;
  }

  /**
   * Sums oxygen in a long and divides by the sample count, passing the quotient through
   * NumberSUtils.round with 0 places; for example, 95, 97 and 93 give 95. The state becomes the
   * last non-normal state seen, else LEVEL_NORMAL. isAvg is true only when more than one sample
   * was merged. An empty list returns an entity with oxygen 0.
   */
  private OxygenEntity getAvgEntity(List<OxygenEntity> oxygenEntityList) {
    OxygenEntity oxygen = new OxygenEntity();
    if (oxygenEntityList.size() == 0) {
      return oxygen;
    } else {
      oxygen.setAvg(oxygenEntityList.size() > 1);
      long totalHeartRate = 0;
      int status = OxygenEntity.LEVEL_NORMAL;
      for (OxygenEntity tmpOxygen : oxygenEntityList) {
        if (tmpOxygen.getState() != OxygenEntity.LEVEL_NORMAL) {
          status = tmpOxygen.getState();
        }
        totalHeartRate = totalHeartRate + tmpOxygen.getOxygen();
      }
      double avgOxygenValue = (double) totalHeartRate / oxygenEntityList.size();
      double avgHeartRateValueRound = NumberSUtils.round(avgOxygenValue, 0);
      oxygen.setState(status);
      oxygen.setOxygen((int) avgHeartRateValueRound);
      return oxygen;
    }
  }
}
