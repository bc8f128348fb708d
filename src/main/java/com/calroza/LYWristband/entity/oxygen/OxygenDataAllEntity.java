/*
 * Builds month-and-day grouped JSON for the oxygen detail lists. Each OxygenDataAllEntity is a
 * group keyed by text from TimeSUtils.getYMChineseDateFormat and holds child rows. getDataAllJson
 * reads high/low range records and, via getChildren, keeps one ChildrenDTO per getYMDDateFormat
 * day string. getDataExceptionJson reads exception readings and adds one Children2DTO per reading.
 * Groups and children are found by linear search on their strings, so output order follows first
 * appearance in the query result.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.calroza.LYWristband.entity.HighOrLowChartDataEntity;

import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于生成详细数据列表
 */

public class OxygenDataAllEntity<T> {
  @SerializedName("time")
  private String time;
  @SerializedName("children")
  private List<T> children;

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public List<T> getChildren() {
    return children;
  }

  public void setChildren(List<T> children) {
    this.children = children;
  }

  /**
   * Returns the child whose day string matches, or creates and appends one, creating the children
   * list on first use. Repeated records on the same day reuse one child.
   */
  private static ChildrenDTO getChildren(OxygenDataAllEntity<ChildrenDTO> dataDayEntity,
                                         String timeDay) {
    if (dataDayEntity.getChildren() == null) {
      dataDayEntity.setChildren(new ArrayList<ChildrenDTO>());
    }
    for (ChildrenDTO temp : dataDayEntity.getChildren()) {
      if (timeDay.equals(temp.getTime())) {
        return temp;
      }
    }
    ChildrenDTO childrenDTO = new ChildrenDTO();
    childrenDTO.setTime(timeDay);
    dataDayEntity.getChildren().add(childrenDTO);
    return childrenDTO;
  }

  /**
   * Covers every high/low record for the device from time 0 up to now.
   */
  public static String getDataAllJson(long did) {
    List<HighOrLowChartDataEntity> datalist = DBService.getInstance()
            .queryHighOrLowList(did, 0, System.currentTimeMillis(), true);
    return toJson(datalist);
  }

  /**
   * Covers every exception reading for the device from time 0 up to now.
   */
  public static String getDataExceptionJson(long did) {
    List<OxygenEntity> oxygenEntityList = DBService.getInstance()
            .queryExceptionList(did, 0,
                    System.currentTimeMillis(), 0);
    return toJson2(oxygenEntityList);
  }

  private static String toJson(List<HighOrLowChartDataEntity> chartDataList) {
    List<OxygenDataAllEntity> data = new ArrayList<>();
    Date date = new Date();
    // Each record sets its day child's value to "low-high%"; for example, low 92 and high 98 give
    // "92-98%". A later record on the same day overwrites an earlier one, and status is left at 0.
    for (HighOrLowChartDataEntity chartDataEntity : chartDataList) {
      date.setTime(chartDataEntity.getTime());
      OxygenDataAllEntity dayEntity = getDataAllEntity(data, TimeSUtils.getYMChineseDateFormat().format(date));
      ChildrenDTO children = getChildren(dayEntity, TimeSUtils.getYMDDateFormat().format(date));
      children.setValue(chartDataEntity.getLow() + "-" + chartDataEntity.getHigh() + "%");
      date.setTime(chartDataEntity.getTime());
    }
    return GsonUtils.toJson(data);
  }

  private static String toJson2(List<OxygenEntity> chartDataList) {
    List<OxygenDataAllEntity> data = new ArrayList<>();
    Date date = new Date();
    // Unlike toJson, no per-day merging happens: every reading becomes its own child with
    // epoch-millisecond time, a value such as "88%", and the reading's state.
    for (OxygenEntity entity : chartDataList) {
      long time = entity.getTime();
      date.setTime(time);
      OxygenDataAllEntity dayEntity = getDataAllEntity(data, TimeSUtils.getYMChineseDateFormat().format(date));
      List<Children2DTO> children = dayEntity.getChildren();
      if (children == null) {
        children = new ArrayList<>();
        dayEntity.setChildren(children);
      }
      Children2DTO childrenDTO = new Children2DTO();
      childrenDTO.setValue(entity.getOxygen() + "%");
      childrenDTO.setStatus(entity.getState());
      childrenDTO.setTime(time);
      children.add(childrenDTO);
    }
    return GsonUtils.toJson(data);
  }

  /**
   * Looks up a group by its string and appends a new one when none matches, so groups keep
   * first-occurrence order.
   */
  private static OxygenDataAllEntity getDataAllEntity(List<OxygenDataAllEntity> dataEntityList, String timeDay) {
    for (OxygenDataAllEntity temp : dataEntityList) {
      if (timeDay.equals(temp.getTime())) {
        return temp;
      }
    }
    OxygenDataAllEntity dataDayEntity = new OxygenDataAllEntity();
    dataDayEntity.setTime(timeDay);
    dataEntityList.add(dataDayEntity);
    return dataDayEntity;
  }

  /**
   * Row keyed by a formatted day string, built by toJson.
   */
  public static class ChildrenDTO {
    @SerializedName("time")
    private String time;
    @SerializedName("value")
    private String value;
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
  }

  /**
   * Row keyed by an epoch-millisecond time, built by toJson2.
   */
  public static class Children2DTO {
    @SerializedName("time")
    private long time;
    @SerializedName("value")
    private String value;
    @SerializedName("status")
    private int status;

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public long getTime() {
      return time;
    }

    public void setTime(long time) {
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
