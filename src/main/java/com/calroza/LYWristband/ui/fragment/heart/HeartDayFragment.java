/*
 * Shows one day of stored heart-rate data for the current device in a web page chart, with a date
 * header, previous/next arrows, a calendar picker and a horizontal row of three category tabs.
 * Every date change goes through changeDate, which updates the header, re-checks whether synced
 * data covers that day, and then either pushes chart JSON built from DBService to the page or
 * shows loading. It also refreshes the tab totals and asks HeartActivity to list the exceptions
 * for the day. currTime, did, mType and isSyncSucc are shared by all of these steps, and the first
 * load waits for onWebPageFinished.
 */
package com.calroza.LYWristband.ui.fragment.heart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.heart.HeartChartEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.heart.HeartTypeDataEntity;
import com.calroza.LYWristband.entity.heart.HeartTypeEntity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.adapter.heart.HeartTypeAdapter;
import com.calroza.LYWristband.ui.dialog.CalendarDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 心率天详情
 */
public final class HeartDayFragment extends BaseWebFragment<HeartActivity> {


    /**
     * Sets no arguments, so all state comes from MMKV and from user actions.
     */
    public static HeartDayFragment newInstance() {
        return new HeartDayFragment();
    }


    private TextView mDateTextView;

    private TextView mCurrentTime;

    private View mNextView;

    private RecyclerView mRecyclerView;

    private HeartTypeAdapter mTypeAdapter;

    private List<HeartTypeEntity> mTypeList;


    @Override
    protected void initView() {
        super.initView();

        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Horizontal, so the three category tabs sit in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date);

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.iv_pre) {
            preDay();
        } else if (vId == R.id.iv_next) {
            nextDay();
        } else if (vId == R.id.v_date) {
            showCalendarDialog();
        }
    }


    /**
     * Sets day-of-month one lower and relies on Calendar's default lenient mode to roll over: on
     * the 1st of March, day 0 becomes the last day of February. The time of day is kept.
     */
    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        changeDate(calendar.getTimeInMillis());
    }

    /**
     * Same rollover in the other direction: day 32 of a 31-day month becomes the 1st of the next
     * month.
     */
    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        changeDate(calendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // On the first load currTime is still 0, so today is used; later page loads redraw the day
        // already chosen.
        changeDate(currTime == 0 ? System.currentTimeMillis() : currTime);
    }

    /**
     * Whether chart data for currTime may be shown. Every changeDate recomputes it, and syncSucc
     * latches it to true.
     */
    private boolean isSyncSucc;

    /**
     * Device id read from MMKV key SP_CURR_DID in initData, defaulting to 0. It is part of every
     * MMKV key and DB query here.
     */
    private long did;

    /**
     * Runs the check only while the day is still marked unsynced. Once the check passes, it
     * redraws through ThreadUtils.runOnUiThread, so the caller may be on any thread. Later calls
     * return at once until changeDate resets the flag.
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
     * There are three ways to count as synced: the device's finished flag is set, the day lies
     * before the stored record time, or the day starts at or after the sync start time.
     */
    private boolean isSyncSucc() {
        //是否同步完
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }

        //当前时间是否早于当前记录的时间
        long time = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);

        // The record time is stored in seconds and currTime is in milliseconds, hence the factor
        // of 1000: a stored 1,700,000,000 compares as 1,700,000,000,000 ms.
        if (currTime < time * 1000) {
            return true;
        }

        //当前时间是否比同步时间大

        long startTime = MMKV.defaultMMKV().getLong("SYNC_HEART_START_TIME_" + did, 0);
        // Uses the start of the day, so any moment of a day passes when that day begins at or
        // after the stored sync start.
        return TimeSUtils.getThisDayStartTime(currTime) >= startTime;

    }

    @Override
    protected void initData() {
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        date = new Date();
        // Runs before super.initData and needs initView to have run first, because building the
        // tabs sets the adapter on mRecyclerView.
        initTypeList();
        super.initData();
    }

    /**
     * The order matters because setTypeAdapter writes values by index: 0 is range, 1 is too high
     * and 2 is too low, while the type codes are 1, 2 and 0.
     */
    private void initTypeList() {
        mTypeList = new ArrayList<>();
        mTypeList.add(new HeartTypeEntity(1, "心率范围"));
        mTypeList.add(new HeartTypeEntity(2, "心率过高"));
        mTypeList.add(new HeartTypeEntity(0, "心率过低"));
        showTypeList();
    }

    private void setTypeAdapter() {
        // If the adapter is missing, rebuilds the tabs, which replaces mTypeList before its values
        // are filled.
        if (mTypeAdapter == null) {
            initTypeList();
        }
        // Per-category totals over the whole day of currTime, from its start time to its end time.
        HeartTypeDataEntity heartTypeDataEntity = DBService.getInstance().queryHeartTypeData(did, TimeSUtils.getThisDayStartTime(currTime), TimeSUtils.getThisDayEndTime(currTime));
        mTypeList.get(0).setValue(heartTypeDataEntity.getNormalValue());
        mTypeList.get(1).setValue(heartTypeDataEntity.getTooHighValue());
        mTypeList.get(2).setValue(heartTypeDataEntity.getTooLowValue());
        mTypeAdapter.setList(mTypeList);
    }


    private long currTime;

    private void showCalendarDialog() {
        // Calendar marks come from queryHeartMarkList with the device id and 0. A date picked in
        // the dialog goes through changeDate just as the arrows do.
        Map map = DBService.getInstance().queryHeartMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(map)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, data) -> {
                    changeDate(data);
                }).show();
    }

    /**
     * The parameter shadows the field. setCurrentTime copies it into the field first, so the later
     * steps, which read the field, use the new day. The sync flag must be recomputed before
     * setChart, which shows loading instead of data when the flag is false.
     */
    private void changeDate(long currTime) {
        setCurrentTime(currTime);
        isSyncSucc = isSyncSucc();
        date.setTime(currTime);
        setChart(TimeSUtils.getYMDDateFormat().format(date));
        setTypeAdapter();
        showExceptionList();
    }


    private void showExceptionList() {
        ((HeartActivity) getActivity()).showExceptionList(TimeSUtils.getThisDayStartTime(currTime), TimeSUtils.getThisDayEndTime(currTime), mType);
    }

    /**
     * Skips all UI work when the time is unchanged. The next arrow is hidden on today, so the
     * arrow can't step past today. The year is left out within the current year, and %tR gives
     * 24-hour hours:minutes, such as 14:05.
     */
    private void setCurrentTime(long currentTime) {
        if (currTime == currentTime) {
            return;
        }
        currTime = currentTime;
        if (TimeUtils.isToday(currTime)) {
            mNextView.setVisibility(View.INVISIBLE);
        } else {
            mNextView.setVisibility(View.VISIBLE);
        }
        date.setTime(currTime);
        String dateStr;
        if (TimeSUtils.isThisYear(currTime)) {
            dateStr = TimeSUtils.getMDEChineseDateFormat().format(date);
        } else {
            dateStr = TimeSUtils.getYMDEChineseDateFormat().format(date);
        }
        mDateTextView.setText(dateStr);
        mCurrentTime.setText(String.format("%tR", currTime));
    }

    private void setChart(String currDay) {
        // Chart data is sent only when the day counts as synced; otherwise the loading state is
        // shown.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData(currDay));
    }

    private String getChartData(String currDay) {
        // Type 1 (range) gets only the day's full series; types 2 and 0 also get an abnormal
        // series.
        if (mType == 1) {
            return getNormalChartData(currDay);
        }
        return getHighOrLowChartData(currDay);
    }

    /**
     * Loads the full series for the day and, separately, the points of type mType. The full series
     * fills normal, and the filtered one, converted with the device id, fills abnormal.
     */
    private String getHighOrLowChartData(String currDay) {
        List<HeartEntity> chart = DBService.getInstance().queryHeartChart(did, currDay);
        List<HeartEntity> list = DBService.getInstance().queryHeartChart(did, currDay, mType);

        HeartChartEntity heartChartEntity = new HeartChartEntity();
        heartChartEntity.setStartTime(TimeSUtils.getThisDayStartTime(currTime));
        heartChartEntity.addNullHeartList(chart);
        heartChartEntity.setNormal(heartChartEntity.heart2ChartDataList(chart));
        heartChartEntity.setAbnormal(heartChartEntity.highOrLow2ChartDataList(list, did));

        return GsonUtils.toJson(heartChartEntity);
    }

    private String getNormalChartData(String currDay) {
        List<HeartEntity> chart = DBService.getInstance().queryHeartChart(did, currDay);
        HeartChartEntity heartChartEntity = new HeartChartEntity();
        heartChartEntity.setStartTime(TimeSUtils.getThisDayStartTime(currTime));

        heartChartEntity.addNullHeartList(chart);
        heartChartEntity.setNormal(heartChartEntity.heart2ChartDataList(chart));

        return GsonUtils.toJson(heartChartEntity);
    }

    private Date date = new Date();

    /**
     * Only updates currTime and the labels; chart, tabs and exceptions are not reloaded.
     */
    @Override
    public void currentTime(long currentTime, long endTime) {
        setCurrentTime(currentTime);
    }
    @Override
    public void getChartData(long startTime, long endTime) {
        date.setTime(startTime);
        setChartData(getChartData(TimeSUtils.getYMDDateFormat().format(date)));
    }

    /**
     * The listener is set on every call, and a tap on the already selected tab is ignored.
     * Otherwise the new type is stored, the exception list and selection are refreshed, and the
     * page is switched to the range route for type 1 or the abnormal route for types 2 and 0.
     * Chart data is not pushed here.
     */
    private void showTypeList() {
        if (mTypeAdapter == null) {
            mTypeAdapter = new HeartTypeAdapter(mTypeList);
            mRecyclerView.setAdapter(mTypeAdapter);
        } else {
            mTypeAdapter.setList(mTypeList);
        }
        mTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            int type = mTypeList.get(position).getType();
            if (type == mType) {
                return;
            }
            mType = type;
            showExceptionList();
            mTypeAdapter.setSelectIndex(position);
            if (type == 1) {
                setWebUrl("http://wristband.example/#/heartRate/day");
            } else if (type == 2 || type == 0) {
                setWebUrl("http://wristband.example/#/heartRate/abnormal/day");
            }
        });
    }

    /**
     * The selected category: 1 is range (the default, matching getWebUrl), 2 is too high and 0 is
     * too low.
     */
    private int mType = 1;

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class returns.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.heart_day_fragment;
    }

    @Override
    public String getWebUrl() {
        //对应h5路由
        return "http://wristband.example/#/heartRate/day";
    }

}
