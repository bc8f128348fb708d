/*
 * Builds the blood oxygen day chart. Records for the day containing currTime are queried from the
 * local database, averaged by the entity's thirtyMinutesAvgList and turned into chart points by
 * toChartDataList. The result is serialised with Gson. Paging by one day and the date title come
 * from PeriodWebFragment.
 */
package com.calroza.LYWristband.ui.fragment.oxygen;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.ChartDataEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenChartEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenEntity;
import com.calroza.LYWristband.ui.activity.oxygen.OxygenActivity;
import com.calroza.LYWristband.ui.fragment.PeriodWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 血氧日图表：每小时的平均值
 */
public final class OxygenDayFragment extends PeriodWebFragment<OxygenActivity> {

    public static OxygenDayFragment newInstance(long did, long time, String from) {
        OxygenDayFragment fragment = new OxygenDayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putLong(KEY_TIME, time);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getStepField() {
        return Calendar.DAY_OF_MONTH;
    }

    @Override
    protected int getStepAmount() {
        return 1;
    }

    @Override
    protected long getStartTime(long time) {
        return TimeSUtils.getThisDayStartTime(time);
    }

    @Override
    protected long getEndTime(long time) {
        return TimeSUtils.getThisDayEndTime(time);
    }

    @Override
    protected String getChartJson(long startTime, long endTime) {
        List<OxygenEntity> list = DBService.getInstance().queryOxygenList(did, startTime, endTime);
        OxygenChartEntity<ChartDataEntity> entity = new OxygenChartEntity<>();
        // The exact selected instant is sent along with the day bounds.
        entity.setSelectTime(currTime);
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        // 今天只到当前时间，以前的日子取全天 24 小时
        long now = System.currentTimeMillis();
        // The test endTime >= now chooses the cutoff passed to the averaging: now while the day
        // has not ended, 0 for a day already over.
        entity.setData(entity.toChartDataList(entity.thirtyMinutesAvgList(list, startTime, endTime >= now ? now : 0)));
        return GsonUtils.toJson(entity);
    }

    @Override
    public String getWebUrl() {
        return "http://fn.iot.example/#/bloodOxygen/day";
    }
}
