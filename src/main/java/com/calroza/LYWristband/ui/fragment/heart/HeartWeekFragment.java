/*
 * Shows one week of heart-rate data for the current device as a web chart, with a horizontal row
 * of three summary tiles and an exception list in the host activity. The page-load callback, the
 * previous and next buttons, the calendar dialog and the sync callback all go through changeDate.
 * changeDate stores the selected time, redraws the header labels and re-checks whether that week
 * counts as synced. It then pushes chart JSON, fills the tile values and asks the activity for the
 * exception list. Tapping a tile changes mType, which picks the chart query, the web page and the
 * exception filter.
 */
package com.calroza.LYWristband.ui.fragment.heart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.HighOrLowChartDataEntity;
import com.calroza.LYWristband.entity.heart.HeartChartEntity;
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
 * desc   : 用户心率周数据
 */
public final class HeartWeekFragment extends BaseWebFragment<HeartActivity> {

    public static HeartWeekFragment newInstance() {
        return new HeartWeekFragment();
    }

    private final static String TAG = "HeartWeekFragment";

    private RecyclerView mRecyclerView;
    private HeartTypeAdapter mTypeAdapter;
    private List<HeartTypeEntity> mTypeList;

    /**
     * Selected moment in milliseconds. Every week bound comes from it, and 0 means nothing has
     * been chosen yet.
     */
    private long currTime;

    private TextView mDateTextView;
    private TextView mCurrentTimeTextView;
    private View mNextView;

    /**
     * Device id, read from MMKV in initData; it is part of the MMKV sync keys and is passed to
     * every database query.
     */
    private long did;
    /**
     * Selected tile type: 1 is the range tile, 2 is too high and 0 is too low, matching the types
     * built in initTypeList.
     */
    private int mType = 1;
    /**
     * Cached result of isSyncSucc() for the selected week; once true, syncSucc ignores further
     * callbacks.
     */
    private boolean isSyncSucc;

    @Override
    protected int getLayoutId() {
        return R.layout.heart_day_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mCurrentTimeTextView  = (TextView) findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal so the three tiles sit side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pre:
                preDay();
                break;
            case R.id.iv_next:
                nextDay();
                break;
            case R.id.v_date:
                showCalendarDialog();
                break;
            default:
                break;
        }
    }

    // 前一周
    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        // add() carries into the month and year, so 3 March minus 7 days gives 24 February.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        changeDate(calendar.getTimeInMillis());
    }

    // 后一周
    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        changeDate(calendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // The first load starts at the current week; later page loads keep the week already
        // selected.
        if (currTime == 0) {
            changeDate(System.currentTimeMillis());
            return;
        }
        changeDate(currTime);
    }

    /**
     * 同步成功回调
     */
    public void syncSucc() {
        if (isSyncSucc) {
            return;
        }
        if (isSyncSucc()) {
            isSyncSucc = true;
            // changeDate touches views, so it is posted to the UI thread.
            ThreadUtils.runOnUiThread(() -> changeDate(currTime));
        }
    }

    private boolean isSyncSucc() {
        // Any one of three checks counts as synced: the finished flag for this device, a selected
        // time before the watch record time, or a week start at or after the stored heart sync
        // start.
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }
        // 本地同步 当前查询时间小于手表记录时间
        long watchTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);
        // The record time is stored in seconds, so it is scaled to milliseconds first;
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        if (currTime < watchTime * 1000L) {
            return true;
        }
        long startTime = MMKV.defaultMMKV().getLong("SYNC_HEART_START_TIME_" + did, 0);
        if (TimeSUtils.getThisWeekStartTime(currTime) >= startTime) {
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // Read before initTypeList and super.initData so that later queries and sync keys use this
        // device.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        initTypeList();
        super.initData();
    }

    private void initTypeList() {
        mTypeList = new ArrayList<>();
        // Tile order matters: setTypeAdapter writes values by index 0, 1 and 2.
        mTypeList.add(new HeartTypeEntity(1, "心率范围"));
        mTypeList.add(new HeartTypeEntity(2, "心率过高"));
        mTypeList.add(new HeartTypeEntity(0, "心率过低"));
        showTypeList();
    }

    // 显示日历
    private void showCalendarDialog() {
        Map map = DBService.getInstance().queryHeartMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(map)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, date) -> changeDate(date)).show();
    }

    /**
     * currTime must be set first, because the sync check, chart, tiles and exception list all
     * derive the week from it.
     */
    private void changeDate(long date) {
        setCurrentTime(date);
        isSyncSucc = isSyncSucc();
        setAvg();
        setChart();
        setTypeAdapter();
        showExceptionList();
    }

    // 显示异常列表
    private void showExceptionList() {
        ((HeartActivity) getActivity()).showExceptionList(TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime), mType);
    }

    private void setAvg(){
    }

    private void setChart() {
        // While unsynced the chart only shows loading, but changeDate still refreshes the tiles
        // and the exception list.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData());
    }

    private String getChartData() {
        // Type 1 charts only the normal series; types 0 and 2 add the matching abnormal series.
        if (mType == 1) {
            return getNormalChartData();
        }else {
            return getHighOrLowChartData();
        }
    }

    // 过高或过低数据
    private String getHighOrLowChartData() {
        long startTime = TimeSUtils.getThisWeekStartTime(currTime);
        long endTime = TimeSUtils.getThisWeekEndTime(currTime);
        // The normal series is always queried with type 1, so the abnormal series is laid over it.
        List<HighOrLowChartDataEntity> normalList = DBService.getInstance().queryHeartChart(did, startTime, endTime, 1);
        List<HighOrLowChartDataEntity> abnormalList = DBService.getInstance().queryHeartChart(did, startTime, endTime, mType);
        HeartChartEntity entity = new HeartChartEntity<>();
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setNormal(normalList);
        entity.setAbnormal(abnormalList);
        return GsonUtils.toJson(entity);
    }

    // 正常 数据
    private String getNormalChartData() {
        long startTime = TimeSUtils.getThisWeekStartTime(currTime);
        long endTime = TimeSUtils.getThisWeekEndTime(currTime);
        List<HighOrLowChartDataEntity> normalList = DBService.getInstance().queryHeartChart(did, startTime, endTime, 1);
        HeartChartEntity entity = new HeartChartEntity<>();
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setNormal(normalList);
        return GsonUtils.toJson(entity);
    }

    private void setTypeAdapter() {
        // initTypeList rebuilds the list and, through showTypeList, creates the adapter if it is
        // missing.
        if (mTypeAdapter == null) {
            initTypeList();
        }
        // The week's totals go into the tiles by fixed position: range, too high, too low.
        HeartTypeDataEntity entity = DBService.getInstance().queryHeartTypeData(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        mTypeList.get(0).setValue(entity.getNormalValue());
        mTypeList.get(1).setValue(entity.getTooHighValue());
        mTypeList.get(2).setValue(entity.getTooLowValue());
        mTypeAdapter.setList(mTypeList);
    }

    /**
     * One Date is reused for formatting; each use sets its time just before it formats.
     */
    private Date date = new Date();

    @Override
    public void getChartData(long startTime, long endTime) {
        // The page's request is answered with the week start as a year-month-day string.
        date.setTime(startTime);
        setChartData(TimeSUtils.getYMDDateFormat().format(date));
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        // Only the start of the reported span becomes the selected time.
        setCurrentTime(startTime);
    }

    private void setCurrentTime(long currTime){
        // An unchanged time skips redrawing the labels and the next-button state.
        if (this.currTime == currTime) {
            return;
        }
        this.currTime = currTime;
        // The next button is hidden on the current week, so the user cannot move into future
        // weeks.
        if (TimeSUtils.isThisWeek(this.currTime)) {
            mNextView.setVisibility(View.INVISIBLE);
        }else {
            mNextView.setVisibility(View.VISIBLE);
        }
        long startTime = TimeSUtils.getThisWeekStartTime(this.currTime);
        long endTime = TimeSUtils.getThisWeekEndTime(this.currTime);
        String startTimeStr;
        date.setTime(startTime);
        // The year is shown only outside the current year, for example a month-day range this year
        // and a full date range for last year.
        if (TimeSUtils.isThisYear(startTime)) {
            startTimeStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            startTimeStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        String endTimeStr;
        date.setTime(endTime);
        if (TimeSUtils.isThisYear(endTime)) {
            endTimeStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            endTimeStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mDateTextView.setText(startTimeStr + "-" + endTimeStr);

        date.setTime(this.currTime);
        String currentTime;
        if (TimeSUtils.isThisYear(this.currTime)) {
            currentTime = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            currentTime = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        // The second label shows the selected day itself, not the week.
        mCurrentTimeTextView.setText(currentTime);
    }

    private void showTypeList() {
        if (mTypeAdapter == null) {
            // The adapter is created once; the click listener is set again on every call.
            mTypeAdapter = new HeartTypeAdapter(mTypeList);
            mRecyclerView.setAdapter(mTypeAdapter);
        }else {
            mTypeAdapter.setList(mTypeList);
        }
        mTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            int type = mTypeList.get(position).getType();
            // A tap on the tile already selected is ignored.
            if (type == mType) {
                return;
            }
            mType = type;
            showExceptionList();
            mTypeAdapter.setSelectIndex(position);
            switch (type) {
                case 1:
                    // Type 1 loads the normal week page; types 0 and 2 share the abnormal week
                    // page.
                    setWebUrl("http://wristband-web.example/#/heartRate/week");
                    break;
                case 0:
                case 2:
                    setWebUrl("http://wristband-web.example/#/heartRate/abnormal/week");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's status-bar setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public String getWebUrl() {
        // The starting page is the normal week page, which matches the default mType of 1.
        return "http://wristband-web.example/#/heartRate/week";
    }
}
