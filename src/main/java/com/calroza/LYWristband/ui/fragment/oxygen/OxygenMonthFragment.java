/*
 * Builds the blood oxygen month chart. PeriodWebFragment pages one calendar month at a time, and
 * the bounds come from the month start and end in TimeSUtils. The data is the list
 * queryHighOrLowList returns for that range, wrapped in an OxygenChartEntity and serialised with
 * Gson.
 */
package com.calroza.LYWristband.ui.fragment.oxygen;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.HighOrLowChartDataEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenChartEntity;
import com.calroza.LYWristband.ui.activity.oxygen.OxygenActivity;
import com.calroza.LYWristband.ui.fragment.PeriodWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.Calendar;

/**
 * 血氧月图表：每天的最高、最低值
 */
public final class OxygenMonthFragment extends PeriodWebFragment<OxygenActivity> {

    public static OxygenMonthFragment newInstance(long did, long time) {
        OxygenMonthFragment fragment = new OxygenMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putLong(KEY_TIME, time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getStepField() {
        // Stepping Calendar.MONTH by 1 keeps currTime inside the next or previous month when day
        // numbers differ, e.g. 31 March back one month gives the last day of February.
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
        OxygenChartEntity<HighOrLowChartDataEntity> entity = new OxygenChartEntity<>();
        // The selected instant and the month bounds travel with the data so the page knows which
        // month it shows.
        entity.setSelectTime(currTime);
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        // The same query and flag serve the week chart; only the range differs.
        entity.setData(DBService.getInstance().queryHighOrLowList(did, startTime, endTime, false));
        return GsonUtils.toJson(entity);
    }

    @Override
    public String getWebUrl() {
        return "http://fn.iot.example/#/bloodOxygen/month";
    }
}
