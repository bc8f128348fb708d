/*
 * Shows one month of stored heart-rate data for the current device in a web page chart, with month
 * and day labels, month-stepping arrows, a calendar picker and three category tabs. setCurrentTime
 * fixes the month bounds startTime and endTime, which the chart queries read later. changeDate
 * runs the same sequence as in the day view: update the labels, re-check sync coverage for the
 * month, push chart JSON or show loading, refresh the tab totals, and ask HeartActivity for the
 * month's exceptions. initData sets the time and builds the tabs, so it needs the views found by
 * initView.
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
import com.calroza.LYWristband.entity.TimeEntity;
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
 * 心率月详情
 */
public final class HeartMonthFragment extends BaseWebFragment<HeartActivity> {
    private static final String TAG = "HeartMonthFragment";

    public static HeartMonthFragment newInstance() {
        return new HeartMonthFragment();
    }

    private TextView mDateTextView;

    private TextView mCurrentTimeTextView;

    private View mNextView;

    private RecyclerView mRecyclerView;

    private HeartTypeAdapter mTypeAdapter;

    private List<HeartTypeEntity> mTypeList;

    @Override
    protected void initView() {
        super.initView();

        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mCurrentTimeTextView = (TextView) findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date);

    }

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
     * Moves back one month with Calendar.add, which clamps the day: March 31 minus one month gives
     * the last day of February.
     */
    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(Calendar.MONTH, -1);
        changeDate(calendar.getTimeInMillis());
    }

    /**
     * Moves forward one month, clamping the same way: January 31 plus one month gives the last day
     * of February.
     */
    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(Calendar.MONTH, 1);
        changeDate(calendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // initData has already set currTime to now, so the fallback matters only while currTime is
        // still 0. changeDate then finds the time unchanged and keeps the existing labels.
        if (currTime == 0) {
            currTime = System.currentTimeMillis();
        }
        changeDate(currTime);
    }

    /**
     * Whether chart data for the month may be shown. Every changeDate recomputes it, and syncSucc
     * latches it to true.
     */
    private boolean isSyncSucc;

    /**
     * Device id from MMKV key SP_CURR_DID, defaulting to 0. It is used in every key and query in
     * this class.
     */
    private long did;

    /**
     * Checks again only while the month is unsynced. Once it passes, it redraws through
     * runOnUiThread, so the caller may be on any thread. Later calls return at once until
     * changeDate resets the flag.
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
        //是否同步完
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }

        //当前时间是否早于当前记录的时间
        long time = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);

        // The stored record time is in seconds, so it is multiplied by 1000 to compare with
        // currTime in milliseconds.
        if (currTime < time * 1000) {
            return true;
        }

        //当前时间是否比同步时间大

        long startTime = MMKV.defaultMMKV().getLong("SYNC_HEART_START_TIME_" + did, 0);
        // Uses the month start, so a month counts only if it begins at or after the stored sync
        // start.
        return TimeSUtils.getThisMonthStartTime(currTime) >= startTime;

    }

    @Override
    protected void initData() {
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        // Fills currTime, startTime, endTime and both labels before any query, and uses mNextView,
        // so initView must already have run.
        setCurrentTime(System.currentTimeMillis());
        initTypeList();
        super.initData();
    }

    /**
     * setTypeAdapter relies on this order: index 0 is range (type 1), index 1 is too high (type 2)
     * and index 2 is too low (type 0).
     */
    private void initTypeList() {
        mTypeList = new ArrayList<>();
        mTypeList.add(new HeartTypeEntity(1, "心率范围"));
        mTypeList.add(new HeartTypeEntity(2, "心率过高"));
        mTypeList.add(new HeartTypeEntity(0, "心率过低"));
        showTypeList();
    }

    private void showCalendarDialog() {
        // Calendar marks come from the same query as in the day view. A picked date goes through
        // changeDate.
        Map map = DBService.getInstance().queryHeartMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(map)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, data) -> {
                    changeDate(data);
                }).show();
    }

    /**
     * The parameter shadows the field, and setCurrentTime copies it into the field first. The sync
     * flag must be recomputed before setChart reads it.
     */
    private void changeDate(long currTime) {
        setCurrentTime(currTime);
        isSyncSucc = isSyncSucc();
        setAvg();

        setChart();
        setTypeAdapter();
        showExceptionList();
    }


    private void setAvg() {
    }

    private void showExceptionList() {
        ((HeartActivity) getActivity()).showExceptionList(TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime), mType);
    }

    private void setChart() {
        // Without synced data, only the loading state is shown and no chart JSON is sent.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData());
    }

    private String getChartData() {
        if (mType == 1) {
            return getNormalChartData();
        }
        return getHighOrLowChartData();
    }

    private String getHighOrLowChartData() {
        // The normal series is always queried with type 1 and the abnormal series with mType. Both
        // cover startTime to endTime as set by setCurrentTime.
        List<HighOrLowChartDataEntity> listNormal = DBService.getInstance().queryHeartChart(did, startTime, endTime, 1);
        List<HighOrLowChartDataEntity> list = DBService.getInstance().queryHeartChart(did, startTime, endTime, mType);

        HeartChartEntity heartChartEntity = new HeartChartEntity();
        heartChartEntity.setStartTime(startTime);
        heartChartEntity.setEndTime(endTime);
        heartChartEntity.setNormal(listNormal);
        heartChartEntity.setAbnormal(list);

        return GsonUtils.toJson(heartChartEntity);
    }

    private String getNormalChartData() {
        // Called only when mType is 1, so this queries the type 1 series.
        List<HighOrLowChartDataEntity> list = DBService.getInstance().queryHeartChart(did, startTime, endTime, mType);
        HeartChartEntity heartChartEntity = new HeartChartEntity();
        heartChartEntity.setStartTime(startTime);
        heartChartEntity.setEndTime(endTime);
        heartChartEntity.setNormal(list);

        return GsonUtils.toJson(heartChartEntity);
    }

    /**
     * Only updates currTime, the month bounds and the labels; nothing is reloaded.
     */
    @Override
    public void currentTime(long currentTime, long endTime) {
        setCurrentTime(currentTime);
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        date.setTime(startTime);
        setChartData(TimeSUtils.getYMDDateFormat().format(date));
    }

    /**
     * Month bounds of currTime, written only in setCurrentTime.
     */
    private long startTime;
    private long endTime;
    private long currTime;

    /**
     * Returns early when the time is unchanged. The next arrow is hidden while the month is the
     * current month. The first label shows the month, with the year added outside the current
     * year. The second label shows the day of currTime, formatted the same way.
     */
    private void setCurrentTime(long currentTime) {
        if (currTime == currentTime) {
            return;
        }
        currTime = currentTime;
        if (TimeSUtils.getThisMonthStartTime(currTime) == TimeSUtils.getThisMonthStartTime(System.currentTimeMillis())) {
            mNextView.setVisibility(View.INVISIBLE);
        } else {
            mNextView.setVisibility(View.VISIBLE);
        }
        startTime = TimeSUtils.getThisMonthStartTime(currTime);
        endTime = TimeSUtils.getThisMonthEndTime(currTime);
        TimeEntity timeEntity = new TimeEntity();
        timeEntity.setStartTime(startTime);
        timeEntity.setEndTime(endTime);
        date.setTime(startTime);
        String dateStr;
        if (TimeSUtils.isThisYear(startTime)) {
            dateStr = TimeSUtils.getMChineseDateFormat().format(date);
        } else {
            dateStr = TimeSUtils.getYMChineseDateFormat().format(date);
        }
        mDateTextView.setText(dateStr);

        date.setTime(currTime);
        if (TimeSUtils.isThisYear(currTime)) {
            dateStr = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            dateStr = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mCurrentTimeTextView.setText(dateStr);
    }

    private Date date = new Date();

    /**
     * Unlike the day view, an existing adapter keeps its list, and only the listener is replaced.
     * A tap on the selected tab is ignored. Otherwise the type, exception list and selection are
     * updated, and the page switches to the monthly range route or the abnormal route.
     */
    private void showTypeList() {
        if (mTypeAdapter == null) {
            mTypeAdapter = new HeartTypeAdapter(mTypeList);
            mRecyclerView.setAdapter(mTypeAdapter);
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
                setWebUrl("http://wristband.example/#/heartRate/month");
            } else if (type == 2 || type == 0) {
                setWebUrl("http://wristband.example/#/heartRate/abnormal/month");
            }
        });
    }

    private void setTypeAdapter() {
        if (mTypeAdapter == null) {
            initTypeList();
        }
        // Per-category totals across the whole month of currTime.
        HeartTypeDataEntity heartTypeDataEntity = DBService.getInstance().queryHeartTypeData(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        mTypeList.get(0).setValue(heartTypeDataEntity.getNormalValue());
        mTypeList.get(1).setValue(heartTypeDataEntity.getTooHighValue());
        mTypeList.get(2).setValue(heartTypeDataEntity.getTooLowValue());
        mTypeAdapter.setList(mTypeList);
    }

    /**
     * Selected category: 1 is range (the default), 2 is too high and 0 is too low.
     */
    private int mType = 1;

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        // Shares the day view's layout, so initView finds the same view ids.
        return R.layout.heart_day_fragment;
    }

    @Override
    public String getWebUrl() {
        //对应h5路由
        return "http://wristband.example/#/heartRate/month";
    }
}
