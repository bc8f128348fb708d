/*
 * A single blood-oxygen reading: a device id, an epoch-millisecond time, a percentage and a state
 * that takes one of the LEVEL_ constants, with Gson names on the serialized fields. isAvg marks
 * entities built by merging several readings in the chart code.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class OxygenEntity {
  public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_LOWER = 2;
  public static final int LEVEL_LOW = 3;// 预警

  /**
   * Boxed Long, so it can be null, unlike did.
   */
  private Long id;
  @SerializedName("did")
  private long did;
  @SerializedName("time")
  private long time;
  @SerializedName("oxygen")
  private int oxygen;
  //状态：1：正常，2：偏低，3：过低
  @SerializedName("state")
  private int state;

  private String day;

  /**
   * Always formatted from time as yyyy-MM-dd; the day value stored by setDay or the constructor is
   * not read here.
   */
  public String getDay() {
    return TimeUtils.millis2String(time, "yyyy-MM-dd");
  }

  private boolean isAvg;

  public boolean isAvg() {
    return isAvg;
  }

  public void setAvg(boolean avg) {
    isAvg = avg;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public long getDid() {
    return did;
  }

  public Long getId() {
    return id;
  }

  public int getOxygen() {
    return oxygen;
  }

  public int getState() {
    return state;
  }

  public long getTime() {
    return time;
  }

  /**
   * Leaves oxygen and time at 0; the chart code treats oxygen 0 as an empty slot.
   */
  public OxygenEntity() {

  }

  public OxygenEntity(Long id, long did, long time, int oxygen, int state, String day) {
    this.id = id;
    this.did = did;
    this.time = time;
    this.oxygen = oxygen;
    this.state = state;
    this.day = day;
  }

  public void setDid(long did) {
    this.did = did;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setOxygen(int oxygen) {
    this.oxygen = oxygen;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
