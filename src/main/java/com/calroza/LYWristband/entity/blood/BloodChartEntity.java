/*
 * Prepares blood-pressure series for charting. It holds a time range plus high and low point lists
 * for JSON, thins heart-rate lists in place, and folds one day's readings into five-minute
 * averages. fiveMinAvgList builds the day's 288 slot starts and averages each slot through
 * getBloodAvgEntity. It then drops the empty slots that lie between the first and last slot
 * holding data.
 */
package com.calroza.LYWristband.entity.blood;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.entity.heart.HeartEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BloodChartEntity {

    private long startTime;
    private long endTime;
    @SerializedName("high")
    private List<HighDTO> high;
    @SerializedName("low")
    private List<LowDTO> low;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<HighDTO> getHigh() {
        return high;
    }

    public void setHigh(List<HighDTO> high) {
        this.high = high;
    }

    public List<LowDTO> getLow() {
        return low;
    }

    public void setLow(List<LowDTO> low) {
        this.low = low;
    }

    /**
     * 剔除与上一个保留点时间间隔过近的心率数据
     *
     * @param heart_data
     * @param intervalMinutes 分钟。与上一个保留点的间隔小于该值（且时间不相同）的点会被移除
     */
    public void convertHeartList(List<HeartEntity> heart_data, int intervalMinutes) {
        // Lists of zero or one element are left unchanged.
        if (heart_data.size() > 1) {
            // Starting at 0 means the first point's span is measured from the epoch, so it is kept
            // for any ordinary interval.
            long lastTime = 0;
            Iterator<HeartEntity> iterator = heart_data.iterator();
            while (iterator.hasNext()) {
                HeartEntity heartEntity = iterator.next();
                // Spans are measured against the last kept point, not the previous one. With
                // intervalMinutes 5 and points at 10:00, 10:03 and 10:06, 10:03 is removed and
                // 10:06 is kept. A point with the same time as the last kept one always stays.
                // Removal goes through the iterator, so the list must support remove.
                if (TimeUtils.getTimeSpan(heartEntity.getTime(), lastTime, TimeConstants.MIN) < intervalMinutes && lastTime != heartEntity.getTime()) {
                    iterator.remove();
                } else {
                    lastTime = heartEntity.getTime();
                }
            }
        }
    }

    /**
     * 按照5分钟为一组，转化为均值
     *
     * @param bloodList
     */
    public List<BloodEntity> fiveMinAvgList(List<BloodEntity> bloodList, long lastVisitTime) {
        List<Long> timeList = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // Slots start at local midnight of the day that contains lastVisitTime.
        calendar.setTimeInMillis(lastVisitTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 24 * 12 = 288 five-minute slots; the first pass records midnight itself, and each later
        // pass advances by 5 minutes.
        for (int i = 0; i < 24 * 12; i++) {
            if (i != 0) {
                calendar.add(Calendar.MINUTE, 5);
            }
            timeList.add(calendar.getTimeInMillis());
        }
        List<BloodEntity> resut = new ArrayList<>();
        // These become the starts of the first and last slots that had readings; 0 means none has
        // been found yet.
        long min = 0;
        long max = 0;
        for (long getTime : timeList) {
            List<BloodEntity> getList = new ArrayList<>();
            for (BloodEntity bloodEntity : bloodList) {
                // The window is half-open [slot, slot + 5 min), so a reading at exactly 08:05 goes
                // to the 08:05 slot. Readings outside the day match no slot.
                if (bloodEntity.getTime() >= getTime && bloodEntity.getTime() < getTime + TimeConstants.MIN * 5) {
                    getList.add(bloodEntity);
                }
            }
            if (min == 0 && getList.size() > 0) {
                min = getTime;
            }
            if (getList.size() > 0) {
                max = getTime;
            }
            // An empty slot yields a blank entity with sbp 0 as a placeholder.
            BloodEntity avgEntity = getBloodAvgEntity(getList);
            avgEntity.setTime(getTime);
            resut.add(avgEntity);
        }
        //在有数据的时间范围内，删除没有实际数据的分组
        Iterator<BloodEntity> iterator = resut.iterator();
        while (iterator.hasNext()) {
            BloodEntity bloodEntity = iterator.next();
            // Only gaps inside the data range are removed. With readings at 08:02 and 08:17, slots
            // 08:05 and 08:10 go, while 00:00–07:55 and 08:20–23:55 remain with sbp 0. With no
            // readings at all, min and max stay 0 and all 288 placeholders are returned.
            if (bloodEntity.getTime() >= min && bloodEntity.getTime() <= max && bloodEntity.getSbp() == 0) {
                iterator.remove();
            }
        }
        return resut;
    }

    /**
     * Averages with truncating integer division, so 121 and 124 give 245 / 2 = 122. isAvg is set
     * only when more than one reading was merged, and the caller sets the time.
     */
    private BloodEntity getBloodAvgEntity(List<BloodEntity> bloodList) {
        BloodEntity entity = new BloodEntity();
        if (bloodList.size() == 0) {
            return entity;
        }
        entity.setAvg(bloodList.size() > 1);
        int sbpSum = 0;
        int dbpSum = 0;
        for (BloodEntity bloodEntity : bloodList) {
            sbpSum += bloodEntity.getSbp();
            dbpSum += bloodEntity.getDbp();
        }

        entity.setSbp(sbpSum / bloodList.size());
        entity.setDbp(dbpSum / bloodList.size());

        return entity;
    }


    /**
     * HighDTO and LowDTO have the same shape: a time, a value and a flag marking an averaged
     * point.
     */
    public static class HighDTO {

        @SerializedName("time")
        private Long time;
        @SerializedName("value")
        private Integer value;
        private boolean isAvg;

        public boolean isAvg() {
            return isAvg;
        }

        public void setAvg(boolean avg) {
            isAvg = avg;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }
    }

    public static class LowDTO {

        @SerializedName("time")
        private Long time;
        @SerializedName("value")
        private Integer value;
        private boolean isAvg;

        public boolean isAvg() {
            return isAvg;
        }

        public void setAvg(boolean avg) {
            isAvg = avg;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }
    }
}
