/*
 * Shows one day of body-temperature data as a web chart, with one tile that shows the day's
 * lowest-to-highest reading. The previous and next buttons, the calendar dialog, the page-load
 * callback and the sync callback all call changeDate. changeDate stores the day, re-checks the
 * sync state and formats the day as a year-month-day string. If the day counts as synced, it
 * queries that day's rows, updates the tile, reduces the rows through anHourAvgList and sends JSON
 * to the chart. The page's currentTime callback fills the header date and the time-span labels.
 */
package com.calroza.LYWristband.ui.fragment.temp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.ChartDataEntity;
import com.calroza.LYWristband.entity.temp.TempChartEntity;
import com.calroza.LYWristband.entity.temp.TempEntity;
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

/**
 * desc   : 体温日数据
 */
public final class TempDayFragment extends BaseWebFragment<HeartActivity> {

    public static TempDayFragment newInstance() {
        return new TempDayFragment();
    }

    private TextView mCurrentTime;
    private TextView mDateTextView;
    private View mNextView;

    private RecyclerView mRecyclerView;
    private TempTypeAdapter mTempTypeAdapter;
    private List<TempTypeEntity> mTypeList;
    /**
     * Selected moment in milliseconds; 0 means nothing has been chosen yet, so the first page load
     * uses the current time.
     */
    private long currTime;

    private long did;
    private boolean isSyncSucc;

    /**
     * Only a type-1 tile exists, and chart data is built only for type 1.
     */
    private int mType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.heart_day_fragment;
    }

    @Override
    protected void initView() {
        // Read in initView, before the base setup and before any query or sync check uses it.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        super.initView();
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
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

    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        // Calendar is lenient here, so 1 March minus one gives day 0, which rolls to the last day
        // of February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)-1);
        changeDate(calendar.getTimeInMillis());
    }

    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
        changeDate(calendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // The first load shows today; later loads keep the selected day.
        changeDate(currTime == 0 ? System.currentTimeMillis() : currTime);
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
            ThreadUtils.runOnUiThread(() -> changeDate(currTime));
        }
    }

    private boolean isSyncSucc() {
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }
        // 本地同步 当前查询时间小于手表记录时间
        long watchTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);
        // The record time is stored in seconds and is scaled to milliseconds for the comparison.
        if (currTime < watchTime * 1000L) {
            return true;
        }
        long startTime = MMKV.defaultMMKV().getLong("SP_SYNC_TEMP_START_TIME_" + did, 0);
        // Compared at day granularity against the temperature sync start for this device.
        if (TimeSUtils.getThisDayStartTime(currTime) >= startTime) {
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // initTypeList sets the adapter on mRecyclerView, so it has to run after initView.
        super.initData();
        date = new Date();
        initTypeList();
    }

    private void initTypeList() {
        mTypeList = new ArrayList<>();
        // "--" is the tile text until readings arrive.
        mTypeList.add(new TempTypeEntity(1, "体温", "--"));
        if (mTempTypeAdapter == null) {
            mTempTypeAdapter = new TempTypeAdapter(mTypeList);
            mRecyclerView.setAdapter(mTempTypeAdapter);
        }else {
            mTempTypeAdapter.setList(mTypeList);
        }
        mTempTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            int type = mTypeList.get(position).getType();
            if (type == mType) {
                return;
            }
            mType = type;
            mTempTypeAdapter.setSelectIndex(position);
        });
    }

    private void showCalendarDialog() {
        // Temperature marks for this device fill the calendar.
        Map map = DBService.getInstance().queryTempMark(did, 0L);
        new CalendarDialog.Builder(getActivity())
                .setData(map)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, date) -> changeDate(date)).show();
    }

    private void changeDate(long date) {
        setCurrentTime(date);
        isSyncSucc = isSyncSucc();
        // The query takes the day as a formatted year-month-day string, not as milliseconds.
        this.date.setTime(date);
        setChart(TimeSUtils.getYMDDateFormat().format(this.date));
    }

    private void setCurrentTime(long date){
        // An unchanged date skips only the next-button update; changeDate still rebuilds the
        // chart.
        if (currTime == date) {
            return;
        }
        currTime = date;
        // The next button is hidden on today, so the user cannot step into future days.
        if (TimeUtils.isToday(date)) {
            mNextView.setVisibility(View.INVISIBLE);
        }else {
            mNextView.setVisibility(View.VISIBLE);
        }
    }

    private void setChart(String date){
        // While unsynced, the chart shows loading and the tile keeps its last text, because the
        // tile is only updated while chart data is built.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData(date));
    }

    private String getChartData(String date) {
        if (mType == 1) {
            return getNormalChartData(date);
        }else {
            return null;
        }
    }

    private List<ChartDataEntity> convertChartList(List<TempEntity> list){
        List<ChartDataEntity> chartList = new ArrayList<>();
        if (list != null) {
            for (TempEntity entity : list) {
                ChartDataEntity chartDataEntity = new ChartDataEntity();
                chartDataEntity.setTime(entity.getTime());
                // A reading of 0 becomes no value rather than zero, so the chart skips that point.
                chartDataEntity.setValue(entity.getBodyTemperature() == 0 ? null : Double.valueOf(entity.getBodyTemperature()));
                chartDataEntity.setAvg(entity.isAvg());
                chartList.add(chartDataEntity);
            }
        }
        return chartList;
    }

    // 正常 数据
    private String getNormalChartData(String date) {
        List<TempEntity> list = DBService.getInstance().queryTempChart(did, date);
        // The tile uses the raw rows, before they are reduced for the chart.
        setTypeAdapter(list);
        TempChartEntity entity = new TempChartEntity<>();
        List<TempEntity> chartList = entity.anHourAvgList(list, currTime);
        // The chart is anchored at the start of the selected day.
        entity.setStartTime(TimeSUtils.getThisDayStartTime(currTime));
        entity.setData(convertChartList(chartList));
        return GsonUtils.toJson(entity);
    }

    private void setTypeAdapter(List<TempEntity> list) {
        if (mTempTypeAdapter == null) {
            return;
        }
        // 100 and 0 are sentinels that any real reading moves; readings of 36.2 and 36.8 give the
        // text "36.2-36.8".
        double min = 100;
        double max = 0;
        for (TempEntity entity : list) {
            if (entity.getBodyTemperature() > max) {
                max = entity.getBodyTemperature();
            }
            if (entity.getBodyTemperature() < min) {
                min = entity.getBodyTemperature();
            }
        }
        // If no row moved either sentinel, e.g. an empty list, the label goes back to "--".
        if (min != 100 || max != 0) {
            // Tile 0 is edited in place and handed back to the adapter at the same position.
            TempTypeEntity entity = mTempTypeAdapter.getData().get(0);
            entity.setValue(min + "-" + max);
            mTempTypeAdapter.setData(0, entity);
        } else {
            TempTypeEntity entity = mTempTypeAdapter.getData().get(0);
            entity.setValue("--");
            mTempTypeAdapter.setData(0, entity);
        }
    }

    private Date date = new Date();

    @Override
    public void getChartData(long startTime, long endTime) {
        // Answers the page with the requested start day, formatted as a date string, without
        // checking the sync flag.
        date.setTime(startTime);
        setChartData(getChartData(TimeSUtils.getYMDDateFormat().format(date)));
    }

    // 当前时间回调，startTime 开始时间，endTime 结束时间
    @Override
    public void currentTime(long startTime, long endTime) {
        // The header shows the day, with the year only outside the current year.
        setCurrentTime(startTime);
        // 显示日期
        String dateStr;
        date.setTime(startTime);
        if (TimeSUtils.isThisYear(startTime)) {
            dateStr = TimeSUtils.getMDEChineseDateFormat().format(date);
        } else {
            dateStr = TimeSUtils.getYMDEChineseDateFormat().format(date);
        }
        mDateTextView.setText(dateStr);

        // The second label joins the hour and minute of the start and end of the reported span
        // with a dash.
        String startTimeStr = TimeSUtils.getHMDateFormat().format(date);
        date.setTime(endTime);
        String endTimeStr = TimeSUtils.getHMDateFormat().format(date);
        mCurrentTime.setText(startTimeStr + "-" + endTimeStr);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's status-bar setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public String getWebUrl() {
        return "http://wristband-web.example/#/bodyTemperature/day";
    }
}
