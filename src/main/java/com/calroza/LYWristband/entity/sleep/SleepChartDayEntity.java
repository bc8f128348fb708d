/*
 * Holds one day's sleep chart as parsed by Gson: typed time spans plus their overall start and
 * end. Two static helpers reshape SleepEntity lists. mergeSameType returns a new list with runs of
 * same-state segments joined, and addNullToList edits the given list in place, filling gaps and
 * the stretch up to the day end with state -1 entries.
 */
package com.calroza.LYWristband.entity.sleep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SleepChartDayEntity {

    @SerializedName("dayTime")
    private long dayTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("data")
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public long getDayTime() {
        return dayTime;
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

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public static class DataDTO {

        @SerializedName("endTime")
        private long endTime;
        @SerializedName("startTime")
        private long startTime;
        @SerializedName("type")
        private int type;

        public DataDTO() {
        }

        public DataDTO(long startTime, long endTime, int type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * static synchronized locks on the class, so calls run one at a time even though each uses
     * only its own local list. Entries are cloned before being stored, and null input gives an
     * empty list.
     */
    public static synchronized List<SleepEntity> mergeSameType(List<SleepEntity> sleepEntities) {
        if (sleepEntities == null)
            return new ArrayList<>();

        List<SleepEntity> sleepToReturn = null;
        try {
            sleepToReturn = new ArrayList<>();
            for (int i = 0; i < sleepEntities.size(); i++) {
                SleepEntity sleep = ((SleepEntity) sleepEntities.get(i).clone());

                boolean shouldAdd = true;
                if (sleepToReturn.size() > 0) {
                    SleepEntity sleepEntityLast = sleepToReturn.get(sleepToReturn.size() - 1);
                    //找到相同状态片段
                    if (sleepEntityLast.getState() == sleep.getState() &&
                            (sleepEntityLast.getEndTime() == sleep.getStartTime() || sleepEntityLast.getEndTime() <= sleep.getEndTime())) {

                        if (sleepEntityLast.getStartTime() > sleep.getStartTime())
                            sleepEntityLast.setStartTime(sleep.getStartTime());

                        sleepEntityLast.setEndTime(sleep.getEndTime());

                        shouldAdd = false;
                    }
                }
                if (shouldAdd)
                    sleepToReturn.add(sleep);

            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return sleepToReturn;
    }

    /**
     * The list must be mutable and in time order, since each entry is compared with the end of the
     * one before; the first entry gets no leading gap.
     */
    public static void addNullToList(List<SleepEntity> sleepList) {
        if (sleepList == null || sleepList.size() <= 0)
            return;

        long dayTime = 0;
        long endTime = 0;
        for (int i = 0; i < sleepList.size(); i++) {
            SleepEntity sleepEntity = sleepList.get(i);
            if (sleepEntity.getDayTimeMillis() > dayTime) {
                dayTime = sleepEntity.getDayTimeMillis();
            }

            if (endTime != 0 && sleepEntity.getStartTime() != endTime) {
                SleepEntity nullEntity = getNullEntity(endTime, sleepEntity.getStartTime());
                // Inserting at i shifts the current entry to i+1, which the loop visits next; its
                // start now equals the gap's end, so it takes the else branch. For example,
                // 100-200 then 250-300 becomes 100-200, gap 200-250, 250-300.
                sleepList.add(i, nullEntity);
                endTime = nullEntity.getEndTime();
            } else {
                endTime = sleepEntity.getEndTime();
            }
        }
        // dayTime is scaled by 1000 to match the end times; the trailing gap runs from the last
        // end to the latest dayTime among the entries.
        if (dayTime * 1000 > endTime) {
            sleepList.add(getNullEntity(endTime, dayTime * 1000));
        }
    }

    private static SleepEntity getNullEntity(long startTime, long endTime) {
        SleepEntity nullEntity = new SleepEntity();
        nullEntity.setStartTime(startTime);
        nullEntity.setEndTime(endTime);
        // -1 matches none of SleepAnalyzeEntity's TYPE_ values, so SleepAnalyseEntity.analyse adds
        // no time for these entries.
        nullEntity.setState(-1);
        return nullEntity;
    }

}
