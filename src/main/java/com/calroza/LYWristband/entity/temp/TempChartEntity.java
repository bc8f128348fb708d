/*
 * Holds a time range and a generic data list for a temperature chart, and condenses raw TempEntity
 * readings into at most 24 hourly averages. anHourAvgList computes the start of each hour of the
 * calendar day that contains startTime and groups the readings by hour. It then asks getAvgEntity
 * for each group's mean. Hours with no readings come back at 0 degrees and are dropped before the
 * list is returned.
 */
package com.calroza.LYWristband.entity.temp;

import com.calroza.LYWristband.utils.NumberSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TempChartEntity<T> {
    private long startTime, endTime;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * 把采集到的数据按小时整合，属于同一小时内的数据去平均值合并，分成24个段
     *
     * @param m_list    TempEntity集合
     * @param startTime 开始时间
     */
    public List<TempEntity> anHourAvgList(List<TempEntity> m_list, long startTime) {
        List hours_start_ms = new ArrayList();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        // Truncating to local midnight makes the buckets cover the calendar day of startTime, not
        // the 24 hours that follow it.
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 24; i++) {
            // The first slot is midnight itself, and each later slot is one hour after the one
            // before, which gives 24 starts.
            if (i != 0) startCalendar.add(Calendar.MINUTE, 60);
            hours_start_ms.add(startCalendar.getTimeInMillis());
        }

        List<TempEntity> listAvg = new ArrayList<>();
        long startAvgTime = 0;
        for (Object o : hours_start_ms) {
            long ms = (long) o;
            List<TempEntity> m_list2 = new ArrayList<>();
            for (TempEntity m_entity : m_list) {
                // Each window is half-open, so a reading at exactly 01:00 goes into the 01:00
                // bucket. Readings outside the day match no bucket and are ignored.
                if (m_entity.getTime() >= ms && m_entity.getTime() < ms + 60 * 60 * 1000) {
                    m_list2.add(m_entity);
                }
            }
            if (startAvgTime == 0) if (m_list2.size() > 0) startAvgTime = ms;
            int size = m_list2.size();
            TempEntity strEntity = getAvgEntity(m_list2);
            // The average is stamped with its bucket's start, so a point at 13:00 stands for
            // readings from 13:00 to 13:59.
            strEntity.setTime(ms);
            listAvg.add(strEntity);
        }
        Iterator<TempEntity> iterator = listAvg.iterator();
        while (iterator.hasNext()) {
            TempEntity obj = iterator.next();
            // An empty bucket yields an entity at 0 degrees, so this removes hours without data. A
            // real mean of exactly 0 would be removed too.
            if (obj.getBodyTemperature() == 0) {
                iterator.remove(); //Note that iterator.remove() is the only safe way to modify a collection during iteration;
            }
        }
        return listAvg;
    }

    //根据多条数据获取平均数
    private TempEntity getAvgEntity(List<TempEntity> m_mlist) {
        TempEntity m_entity = new TempEntity();
        // An empty group returns a default entity with temperature 0 and isAvg false, which the
        // caller treats as no data.
        if (m_mlist.size() == 0) return m_entity;
        // isAvg is true only when two or more readings were merged.
        m_entity.setAvg(m_mlist.size() > 1);
        double avg = 0;
        for (TempEntity m_tempEntity : m_mlist) {
            avg += m_tempEntity.getBodyTemperature();
        }
        // For example, 36.5, 36.6 and 36.8 sum to 109.9, giving a mean of 36.6333…, which goes
        // through NumberSUtils.round before it is stored.
        m_entity.setBodyTemperature(NumberSUtils.round((avg / m_mlist.size()), 1, 3));
        return m_entity;
    }
}
