/*
 * Builds the sleep day chart. Sleep records for the day starting at startTime are fetched, and
 * mergeSameType joins adjacent pieces of the same state. Each remaining piece becomes one DataDTO
 * with its start, end and state. The chart's own span is taken from the first and last piece, and
 * the result is serialised with Gson.
 */
package com.calroza.LYWristband.ui.fragment.sleep;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.sleep.SleepChartDayEntity;
import com.calroza.LYWristband.entity.sleep.SleepEntity;
import com.calroza.LYWristband.ui.activity.sleep.SleepActivity;
import com.calroza.LYWristband.ui.fragment.PeriodWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠日图表：该晚的清醒、浅睡、深睡片段（相邻同状态的片段合并）
 */
public final class SleepDayFragment extends PeriodWebFragment<SleepActivity> {

    public static SleepDayFragment newInstance(long did, long time) {
        SleepDayFragment fragment = new SleepDayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putLong(KEY_TIME, time);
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
        // querySleepDay takes the day start in seconds, hence the division: 1700000000000 ms
        // becomes 1700000000.
        List<SleepEntity> pieces = SleepChartDayEntity.mergeSameType(DBService.getInstance().querySleepDay(did, startTime / 1000));
        SleepChartDayEntity entity = new SleepChartDayEntity();
        // dayTime is set in every case, so the page knows the day even when there is no sleep
        // data.
        entity.setDayTime(startTime);
        List<SleepChartDayEntity.DataDTO> data = new ArrayList<>();
        for (SleepEntity piece : pieces) {
            data.add(new SleepChartDayEntity.DataDTO(piece.getStartTime(), piece.getEndTime(), piece.getState()));
        }
        // With no pieces, the chart's start and end keep the entity's defaults and data is an
        // empty list.
        if (!pieces.isEmpty()) {
            entity.setStartTime(pieces.get(0).getStartTime());
            // The span runs from the first piece's start to the last piece's end, in the order
            // mergeSameType returns them.
            entity.setEndTime(pieces.get(pieces.size() - 1).getEndTime());
        }
        entity.setData(data);
        return GsonUtils.toJson(entity);
    }

    @Override
    public String getWebUrl() {
        return "https://h5.iot.wristband.example/#/sleep/day";
    }
}
