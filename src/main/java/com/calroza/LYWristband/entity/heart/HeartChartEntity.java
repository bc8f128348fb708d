/*
 * Turns stored heart readings into bar-chart points and reshapes reading lists before they are
 * charted. heart2ChartDataList maps each reading to a point. highOrLow2ChartDataList first gathers
 * from DBService the ten minutes of readings before each flagged time, then passes them through
 * heart2ChartDataList. convertHeartList thins a time-ordered list in place, and the one-argument
 * addNullHeartList fills long gaps and the rest of the day with empty one-minute entries through
 * its four-argument overload, also in place.
 */
package com.calroza.LYWristband.entity.heart;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.ChartDataEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Description：心率看板model类
 */
public class HeartChartEntity<T> {
    private long startTime;
    private long endTime;
    private List<T> normal;     //处于正常区间的时间段[{startTime,endTime}, ...]
    private List<T> abnormal;   //处于异常区间的时间段[{startTime,endTime}, ...]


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

    public List<T> getNormal() {
        return normal;
    }

    public void setNormal(List<T> normal) {
        this.normal = normal;
    }

    public List<T> getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(List<T> abnormal) {
        this.abnormal = abnormal;
    }

    /**
     * 将数据库HeartEntity数据集合转为柱状图列表数据
     * @return
     */
    public List<ChartDataEntity> heart2ChartDataList(List<HeartEntity> list){
        // Returns a new list, empty for a null input, with one point per reading in input order.
        List<ChartDataEntity> barHeartList = new ArrayList<>();
        if(list != null){
            for(HeartEntity entity : list){
                ChartDataEntity heartEntity = new ChartDataEntity();
                heartEntity.setTime(entity.getTime());
                // A rate of 0 counts as no reading, so the point's value is left unset instead of
                // being set to 0.0.
                if(entity.getHeartRate() != 0){
                    heartEntity.setValue((double) entity.getHeartRate());
                }
                barHeartList.add(heartEntity);
            }
        }
        return barHeartList;
    }

    /**
     * 将数据库HeartEntity数据集合转为柱状图列表数据
     * 显示心率偏高偏低的数据
     * @param list  心率偏低或者偏高的时间点列表
     * @param deviceId 设备ID，用于查询每个时间点之前10分钟的心率数据
     * @return
     */
    public List<ChartDataEntity> highOrLow2ChartDataList(List<HeartEntity> list, long deviceId){
        if(list == null){
            return new ArrayList<>();
        }
        List<HeartEntity> barHeartList = new ArrayList<>();
        // For a flagged time of 12:00:00 this appends the readings DBService returns for 11:50:00
        // to 12:00:00, then an empty entry at 12:00:01. The combined list is converted once at the
        // end.
        for(int i = 0; i < list.size(); i++){
            HeartEntity startEntity = list.get(i);
            long tenMinutes = 10 * 60 * 1000L; //时间点之前10分钟
            barHeartList.addAll(DBService.getInstance().queryHeartChart(deviceId,
                    startEntity.getTime() - tenMinutes,
                    startEntity.getTime()));
            HeartEntity nullEntity = new HeartEntity();
            nullEntity.setTime(startEntity.getTime() + 1 * 1000); //添加1秒超过柱状图选中范围的一组数据，保证绘制起点终点正确
            barHeartList.add(nullEntity);
        }
        List<ChartDataEntity> barHeartDataList = heart2ChartDataList(barHeartList);
        return barHeartDataList;
    }


    /**
     * 将心率数据集合中比较密集的数据筛选
     * @param list
     */
    public void convertHeartList(List<HeartEntity> list, int minute){
        if(list.size() > 1){
            long beforeTime = 0;
            for(Iterator<HeartEntity> iterator = list.iterator(); iterator.hasNext();){
                HeartEntity entity = iterator.next();
                // beforeTime starts at 0, so the first entry is measured from the epoch and is
                // kept. getTimeSpan gives the absolute difference in whole minutes, truncated, so
                // 4m59s counts as 4.
                long timeSpan = TimeUtils.getTimeSpan(entity.getTime(), beforeTime, TimeConstants.MIN); //单位为分钟
                // Each entry is compared with the last kept entry, not the last one seen. With
                // minute set to 5, times 10:00, 10:03 and 10:06 keep 10:00 and 10:06. An entry at
                // exactly the kept time stays.
                if(timeSpan < minute && beforeTime != entity.getTime()){
                    iterator.remove();
                } else {
                    beforeTime = entity.getTime();
                }
            }
        }
    }

    /**
     * 将心率测量时间点间隔达到90分钟以上的时间段数据按每分钟填充
     * @param list
     */
    public void addNullHeartList(List<HeartEntity> list){
        if(list.size() > 1){
            long beforeTime = 0;
            long  minuteTime = 1 * 60 * 1000L;
            long firstTime = 0;
            long lastTime = 0;
            for(int index = 0; index < list.size(); index++){
                HeartEntity entity = list.get(index);
                lastTime = entity.getTime();
                if(firstTime == 0 && entity.getHeartRate() != 0){
                    firstTime = entity.getTime();
                }
                if(index == 0){
                    beforeTime = entity.getTime();
                } else {
                    long timeSpan = TimeUtils.getTimeSpan(entity.getTime(), beforeTime, TimeConstants.MIN); //单位为分钟
                    // Readings at 10:00 and 11:30 give a span of 90, so entries 10:01 through
                    // 11:29 are inserted at index and beforeTime is not moved. Because size is
                    // read again on each pass, the walk then steps through the inserted entries
                    // and reaches 11:30 with short spans.
                    if(timeSpan >= 90 && beforeTime != entity.getTime()){
                        addNullHeartList(list,index, beforeTime + minuteTime, entity.getTime());
                    } else {
                        beforeTime = entity.getTime();
                    }
                }
            }
            // Pads from midnight of the first reading's day up to that reading, inserting at the
            // head of the list; a day whose readings all have a rate of 0 gets no padding here.
            if(firstTime != 0){
                addNullHeartList(list,0,0L, firstTime);
            }
            // Appends empty entries from the last entry's own time to the end of that day, even
            // when no rate was nonzero.
            addNullHeartList(list,-1, lastTime,0L);
        }
    }

    /**
     * Fills [startTime, endTime) with empty entries one minute apart, in the default time zone. A
     * startTime of 0 means midnight of endTime's day, and an endTime of 0 means 23:59:59.999 of
     * startTime's day. An index of -1 appends; any other index inserts the entries one after
     * another from there, keeping them in time order ahead of the entry that was at index.
     */
    public void addNullHeartList(List<HeartEntity> list, int index, long startTime, long endTime){
        System.out.println("addNullHeartList() startTime:" + startTime + " endTime:" + endTime);
        Calendar calendar = Calendar.getInstance();
        if(startTime == 0L){ //如果开始时间等于0,根据结束时间获取结束那天0点时间,形如2021/05/22 00:00:00
            calendar.setTimeInMillis(endTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startTime = calendar.getTimeInMillis();
        }
        if(endTime == 0L){ //如果结束时间等于0,根据开始时间获取开始那天的23:59:59.999(次日0点时间,再减一毫秒)
            calendar.setTimeInMillis(startTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
            endTime = calendar.getTimeInMillis();
        }
        // Only the first entry keeps startTime's seconds; later entries step from its minute
        // floor, so 22:15:30 yields 22:15:30, 22:16:00, 22:17:00 and so on.
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (startTime < endTime){
            HeartEntity entity = new HeartEntity();
            entity.setTime(startTime);
            if(index != -1){
                list.add(index++, entity);
            } else {
                list.add(entity);
            }
            calendar.add(Calendar.MINUTE, 1);
            startTime = calendar.getTimeInMillis();
        }
    }
}
