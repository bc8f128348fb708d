/*
 * Holds a week of sleep chart data: one DataDTO per day, each with a ValueDTO of wake (qing),
 * shallow (qian) and deep (shen) durations, as the first builder's mapping shows. Gson fills it
 * from JSON. The two getChartDataList methods build the same per-day list from app data, either
 * one entry per SleepAnalyseEntity or by merging separate per-state duration lists on their day
 * string through getDataDTO.
 */
package com.calroza.LYWristband.entity.sleep;

import com.google.gson.annotations.SerializedName;

import com.blankj.utilcode.util.StringUtils;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepChartWeekEntity {

    @SerializedName("data")
    private List<DataDTO> data;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("startTime")
    private long startTime;

    public List<DataDTO> getData() {
        return data;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public static class DataDTO {

        @SerializedName("day")
        private String day;
        @SerializedName("time")
        private long time;
        @SerializedName("value")
        private ValueDTO value;

        public String getDay() {
            return day;
        }

        /**
         * Returns the primitive field boxed, so the result is never null.
         */
        public Long getTime() {
            return time;
        }

        public ValueDTO getValue() {
            return value;
        }

        /**
         * Also sets time by parsing day with TimeSUtils's date format; on a parse error time keeps
         * its old value. Gson sets day by field without calling this, so parsed JSON keeps the
         * time it was sent with.
         */
        public void setDay(String day) {
            this.day = day;
            try {
                Date date = TimeSUtils.getYMDDateFormat().parse(day);
                time = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public void setValue(ValueDTO value) {
            this.value = value;
        }

        public static class ValueDTO {

            @SerializedName("qian")
            private long qian;
            @SerializedName("qing")
            private long qing;
            @SerializedName("shen")
            private long shen;

            public long getQian() {
                return qian;
            }

            public long getQing() {
                return qing;
            }

            public long getShen() {
                return shen;
            }

            public void setQian(long qian) {
                this.qian = qian;
            }

            public void setQing(long qing) {
                this.qing = qing;
            }

            public void setShen(long shen) {
                this.shen = shen;
            }
        }
    }

    /**
     * Makes one entry per element in list order with no merging, so two summaries with the same
     * day give two entries. setDay also sets each entry's time by parsing the day text back. The
     * list must be non-null.
     */
    public List<DataDTO> getChartDataList(List<SleepAnalyseEntity> sleepAnalyseEntities) {
        List<DataDTO> chartDataList = new ArrayList<>();

        for (int i = 0; i < sleepAnalyseEntities.size(); i++) {
            SleepAnalyseEntity sleepAnalyseEntity = sleepAnalyseEntities.get(i);

            SleepChartWeekEntity.DataDTO dataDTO = new SleepChartWeekEntity.DataDTO();
            SleepChartWeekEntity.DataDTO.ValueDTO valueDTO = new SleepChartWeekEntity.DataDTO.ValueDTO();
            dataDTO.setDay(sleepAnalyseEntity.getDay());
            valueDTO.setQing(sleepAnalyseEntity.getSoberDuration());
            valueDTO.setQian(sleepAnalyseEntity.getShallowSleepDuration());
            valueDTO.setShen(sleepAnalyseEntity.getDeepSleepDuration());
            dataDTO.setValue(valueDTO);
            chartDataList.add(dataDTO);
        }

        return chartDataList;
    }

    /**
     * Each list writes one value into the entry for its day, creating that entry on first sight,
     * so entries appear in the order days first occur across the wake, shallow and deep lists. A
     * state missing for a day stays 0, and a later item for the same day in the same list
     * overwrites the earlier duration. For example, wake [D1] and shallow [D1, D2] give D1 with
     * qing and qian set and D2 with only qian set.
     */
    public List<DataDTO> getChartDataList(List<SleepDurationEntity> soberList
            , List<SleepDurationEntity> shallowList
            , List<SleepDurationEntity> deepList) {
        List<DataDTO> chartDataList = new ArrayList<>();
        // 同一天的数据合并到同一个 DataDTO 中
        for (int i = 0; i < soberList.size(); i++) {
            SleepDurationEntity soberEntity = soberList.get(i);
            DataDTO dataDTO = getDataDTO(chartDataList, soberEntity.getDay());
            // Items with a null or empty day are skipped.
            if (dataDTO == null)
                continue;
            dataDTO.getValue().setQing(soberEntity.getDuration());
            // DataDTO doesn't override equals, so contains checks identity, and only an entry
            // freshly made by getDataDTO is added.
            if (!chartDataList.contains(dataDTO))
                chartDataList.add(dataDTO);
        }
        for (int i = 0; i < shallowList.size(); i++) {
            SleepDurationEntity shallowSleepDurationEntity = shallowList.get(i);
            DataDTO dataDTO = getDataDTO(chartDataList, shallowSleepDurationEntity.getDay());
            if (dataDTO == null)
                continue;
            dataDTO.getValue().setQian(shallowSleepDurationEntity.getDuration());
            if (!chartDataList.contains(dataDTO))
                chartDataList.add(dataDTO);
        }
        for (int i = 0; i < deepList.size(); i++) {
            SleepDurationEntity deepEntity = deepList.get(i);
            DataDTO dataDTO = getDataDTO(chartDataList, deepEntity.getDay());
            if (dataDTO == null)
                continue;
            dataDTO.getValue().setShen(deepEntity.getDuration());
            if (!chartDataList.contains(dataDTO))
                chartDataList.add(dataDTO);
        }

        return chartDataList;
    }

    /**
     * Searches linearly by day and returns the match, or else a new entry that is not yet in the
     * list, with an empty ValueDTO so callers can write through getValue() at once; a null or
     * empty day returns null.
     */
    private DataDTO getDataDTO(List<DataDTO> chartDataList, String day) {
        if (StringUtils.isEmpty(day))
            return null;
        for (DataDTO dataDTO : chartDataList) {
            if (day.equals(dataDTO.getDay())) {
                return dataDTO;
            }
        }
        DataDTO dataDTO = new DataDTO();
        dataDTO.setValue(new DataDTO.ValueDTO());
        dataDTO.setDay(day);
        return dataDTO;
    }
}
