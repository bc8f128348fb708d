/*
 * Shows body temperature for one week in a web chart page. The arrows, the date label and the
 * calendar dialog all go through changeDate, which sets currTime, checks whether device data for
 * that week is ready, and then either shows a loading state or queries the week's readings and
 * sends them to the page as JSON. currTime is shared by every step; 0 means nothing has been
 * chosen yet, so the first render after the page loads uses the current time. syncSucc lets an
 * outside caller redraw once syncing has caught up.
 */
package com.calroza.LYWristband.ui.fragment.temp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.temp.TempChartEntity;
import com.calroza.LYWristband.entity.temp.TempHighOrLowChartDataEntity;
import com.calroza.LYWristband.entity.temp.TempTypeEntity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.adapter.temp.TempTypeAdapter;
import com.calroza.LYWristband.ui.dialog.CalendarDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class TempWeekFragment extends BaseWebFragment<HeartActivity> {
    private static final String TAG = "TempWeekFragment";

    public static TempWeekFragment newInstance() {
        return new TempWeekFragment();
    }

    private TextView mDateTextView;
    private TextView mCurrentTimeTextView;
    private View mNextView;

    /**
     * Device id from MMKV under SP_CURR_DID, 0 if unset; it suffixes the per-device keys and is
     * passed to each database query.
     */
    private long did;
    /**
     * Cached readiness of the shown week; once it is true, syncSucc returns at once.
     */
    private boolean isSyncSucc;
    private RecyclerView mRecyclerView;;

    @Override
    protected int getLayoutId() {
        return R.layout.heart_day_fragment;
    }

    @Override
    protected void initView() {
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        super.initView();
        mDateTextView = findViewById(R.id.tv_date);
        mCurrentTimeTextView = findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal list for the type entries built in initTypeList.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_pre) {
            preDay();
        } else if (id == R.id.iv_next) {
            nextDay();
        } else if (id == R.id.v_date) {
            showCalendarDialog();
        }
    }

    /**
     * Moves currTime back exactly seven days, so the shown week steps back one week whichever
     * weekday was selected.
     */
    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        changeDate(calendar.getTimeInMillis());

    }

    /**
     * Moves currTime forward seven days; the arrow is hidden in the current week, so it cannot
     * step past it.
     */
    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        changeDate(calendar.getTimeInMillis());

    }

    @Override
    public String getWebUrl() {
        return "http://charts.example/#/bodyTemperature/week";

    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // Data can reach the chart only after the page has loaded; a currTime of 0 means no date
        // yet, so today is used.
        changeDate(currTime == 0 ? System.currentTimeMillis() : currTime);
    }

    /**
     * Called from outside when a sync step completes. It skips the work once the week is ready,
     * and otherwise redraws on the UI thread as soon as isSyncSucc passes, because changeDate
     * touches views.
     */
    public void syncSucc() {
        if (isSyncSucc) {
            return;
        }
        if (isSyncSucc()) {
            isSyncSucc = true;
            ThreadUtils.runOnUiThread(() -> changeDate(currTime));
        }
    }

    /**
     * The week counts as ready if the device's sync-finished flag is set, if currTime is before
     * the stored record time, or if the week starts at or after the stored temperature sync start
     * time. Example: a stored 1,600,000,000 s becomes 1,600,000,000,000 ms, and any earlier
     * currTime passes.
     */
    private boolean isSyncSucc() {

        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }
        // the stored record time is in seconds
        long t = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0L);
        if (currTime < t * 1000) {
            return true;
        }
        // A missing start time defaults to 0, so any week start passes this last check.
        long temp = MMKV.defaultMMKV().getLong("SP_SYNC_TEMP_START_TIME_" + did, 0);
        long thisWeekStartTime = TimeSUtils.getThisWeekStartTime(currTime);
        return thisWeekStartTime >= temp;
    }

    @Override
    protected void initData() {
        super.initData();
        initTypeList();
    }

    private int mType = 1;
    private TempTypeAdapter mTempTypeAdapter;
    private List<TempTypeEntity> mTypeList;
    /**
     * One entry with a "--" value; the adapter is created once and only handed the new list on
     * later calls.
     */
    private void initTypeList() {
        mTypeList = new ArrayList<>();
        mTypeList.add(new TempTypeEntity(1, "体温", "--"));

        if (mTempTypeAdapter == null) {
            mTempTypeAdapter = new TempTypeAdapter(mTypeList);
            mRecyclerView.setAdapter(mTempTypeAdapter);
        } else {
            mTempTypeAdapter.setList(mTypeList);
        }
        // Clicks on the current type are ignored; any other click sets mType and moves the
        // highlight.
        mTempTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            int pos = mTypeList.get(position).getType();
            if (pos == mType) {
                return;
            }
            mType = pos;
            mTempTypeAdapter.setSelectIndex(position);
        });
    }

    private void showCalendarDialog() {
        Map data = DBService.getInstance().queryTempMark(did, 0L);
        new CalendarDialog.Builder(getActivity())
                .setData(data)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, data1) -> changeDate(data1)).show();

    }

    /**
     * currTime must be set before isSyncSucc and setChart, since both derive the week from it.
     */
    private void changeDate(long time) {
        setCurrentTime(time);
        isSyncSucc = isSyncSucc();
        setAvg();
        setChart();
    }

    /**
     * Shows the page's loading state until the week is ready; syncSucc redraws afterwards.
     */
    private void setChart() {
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData());

    }

    /**
     * Type 1 is the only type with data; any other type gives null.
     */
    private String getChartData() {
        if (mType == 1) {
            return getHighOrLowChartData();
        }
        return null;
    }

    /**
     * Queries the week's readings, updates the type entry from them, and serialises the range and
     * the list to JSON for the page.
     */
    private String getHighOrLowChartData() {
        long startTime = TimeSUtils.getThisWeekStartTime(currTime);
        long endTime = TimeSUtils.getThisWeekEndTime(currTime);
        List<TempHighOrLowChartDataEntity> chartData = DBService.getInstance().queryTempChart(did, startTime, endTime);
        setTypeAdapter(chartData);
        TempChartEntity<TempHighOrLowChartDataEntity> entity = new TempChartEntity<>();
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setData(chartData);
        return GsonUtils.toJson(entity);
    }

    private Date date = new Date();
    /**
     * Shown time in milliseconds; 0 until a date is first set.
     */
    private long currTime = 0;

    @Override
    public void getChartData(long startTime, long endTime) {
        date.setTime(startTime);
        String format = TimeSUtils.getYMDDateFormat().format(date);
        setChartData(format);
    }

    /**
     * Finds the lowest low and the highest high. The sentinels 100 and 0 give way to any real
     * reading; for example, lows 35.9 and 36.2 with highs 36.8 and 37.0 give "35.9-37.0".
     */
    private void setTypeAdapter(List<TempHighOrLowChartDataEntity> data) {
        if (mTempTypeAdapter == null) {
            return;
        }
        double tempMin = 100.0f;
        double tempMax = 0.0f;
        for (TempHighOrLowChartDataEntity datum : data) {
            if (datum.getHigh() > tempMax) {
                tempMax = datum.getHigh();
            }
            if (datum.getLow() < tempMin) {
                tempMin = datum.getLow();
            }
        }
        // Both still at their sentinels (e.g. an empty list) puts the "--" placeholder back.
        TempTypeEntity entity = mTempTypeAdapter.getData().get(0);
        entity.setValue(tempMin == 100.0f && tempMax == 0.0f ? "--" : tempMin + "-" + tempMax);
        mTempTypeAdapter.setData(0, entity);
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        setCurrentTime(startTime);
    }

    private void setCurrentTime(long time) {
        // An unchanged time skips rebuilding the labels, but changeDate still refreshes the chart
        // afterwards.
        if (currTime == time) {
            return;
        }
        currTime = time;
        // The next arrow is hidden while the current week is shown.
        if (TimeSUtils.isThisWeek(currTime)) {
            mNextView.setVisibility(View.INVISIBLE);
        } else {
            mNextView.setVisibility(View.VISIBLE);
        }

        long startTime = TimeSUtils.getThisWeekStartTime(currTime);
        long endTime = TimeSUtils.getThisWeekEndTime(currTime);

        String startTimeStr;
        String endTimeStr;
        date.setTime(startTime);
        // Start and end are formatted separately, so a week that crosses into a new year shows the
        // year only on the part outside the current year.
        if (TimeSUtils.isThisYear(startTime)) {
            startTimeStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            startTimeStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        date.setTime(endTime);
        if (TimeSUtils.isThisYear(endTime)) {
            endTimeStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            endTimeStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mDateTextView.setText(startTimeStr + "-" + endTimeStr);
        // The second label shows the selected day itself, not the week start.
        date.setTime(currTime);
        String currentTimeStr;
        if (TimeSUtils.isThisYear(currTime)) {
            currentTimeStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            currentTimeStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mCurrentTimeTextView.setText(currentTimeStr);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base-class setting.
        return !super.isStatusBarEnabled();
    }

    private void setAvg() {
    }


}
