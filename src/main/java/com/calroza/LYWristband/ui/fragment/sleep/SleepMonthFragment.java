/*
 * Builds the sleep month chart from one analysis per day. Each day of the month is queried
 * separately and summarised by SleepAnalyseEntity.analyse. SleepChartWeekEntity turns the nights
 * found into chart data, which is serialised with Gson together with the month bounds. Paging by
 * one month comes from PeriodWebFragment.
 */
package com.calroza.LYWristband.ui.fragment.sleep;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.sleep.SleepAnalyseEntity;
import com.calroza.LYWristband.entity.sleep.SleepChartWeekEntity;
import com.calroza.LYWristband.ui.activity.sleep.SleepActivity;
import com.calroza.LYWristband.ui.fragment.PeriodWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠月图表：每晚的清醒、浅睡、深睡时长
 */
public final class SleepMonthFragment extends PeriodWebFragment<SleepActivity> {

    public static SleepMonthFragment newInstance(long did, long time) {
        SleepMonthFragment fragment = new SleepMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putLong(KEY_TIME, time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getStepField() {
        return Calendar.MONTH;
    }

    @Override
    protected int getStepAmount() {
        return 1;
    }

    @Override
    protected long getStartTime(long time) {
        return TimeSUtils.getThisMonthStartTime(time);
    }

    @Override
    protected long getEndTime(long time) {
        return TimeSUtils.getThisMonthEndTime(time);
    }

    @Override
    protected String getChartJson(long startTime, long endTime) {
        List<SleepAnalyseEntity> nights = new ArrayList<>();
        // Days are walked with Calendar instead of adding a fixed number of milliseconds, so each
        // step lands on the same clock time of the next calendar day.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startTime);
        // One query per day up to endTime, each with the day's time in seconds, e.g. a 30-day
        // month starting at midnight gives 30 queries.
        while (day.getTimeInMillis() <= endTime) {
            SleepAnalyseEntity night = SleepAnalyseEntity.analyse(DBService.getInstance().querySleepDay(did, day.getTimeInMillis() / 1000));
            // Days for which analyse returns null are left out, so the list can be shorter than
            // the month or empty.
            if (night != null) {
                nights.add(night);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        SleepChartWeekEntity entity = new SleepChartWeekEntity();
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setData(entity.getChartDataList(nights));
        return GsonUtils.toJson(entity);
    }

    @Override
    public String getWebUrl() {
        return "https://h5.iot.wristband.example/#/sleep/month";
    }
}
