/*
 * Forms the shared base of the day, week and month chart pages. It holds a selected time, moves it
 * back or forward by one period, shows the period's date range and pushes chart JSON built by the
 * subclass to the web page. Subclasses supply the calendar step and the period bounds. refreshData
 * derives both bounds from currTime, so a change of period means changing currTime and then
 * calling refreshData.
 */
package com.calroza.LYWristband.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日/周/月图表页的共同部分：当前时间、前后翻页、日期标题；图表数据由子类从本地数据库生成
 */
public abstract class PeriodWebFragment<A extends AppActivity> extends BaseWebFragment<A> {

    protected static final String KEY_DID = "did";
    protected static final String KEY_TIME = "time";

    protected long did;
    /**
     * Selected time in milliseconds; any instant inside the period, not necessarily its start.
     */
    protected long currTime;

    private TextView mDateTextView;
    private View mNextView;

    /**
     * Calendar.DAY_OF_MONTH with 1 or 7, or Calendar.MONTH with 1
     */
    protected abstract int getStepField();

    protected abstract int getStepAmount();

    protected abstract long getStartTime(long time);

    protected abstract long getEndTime(long time);

    /**
     * 该时段的图表 JSON
     */
    protected abstract String getChartJson(long startTime, long endTime);

    @Override
    protected int getLayoutId() {
        return R.layout.heart_day_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mDateTextView = findViewById(R.id.tv_date);
        mNextView = findViewById(R.id.iv_next);
        findViewById(R.id.recyclerView).setVisibility(View.GONE);
        setOnClickListener(R.id.iv_pre, R.id.iv_next);
    }

    @Override
    protected void initData() {
        // Arguments are read before super.initData so that did and currTime are set before the
        // base class runs; a stored time of 0 means now.
        did = getArguments().getLong(KEY_DID);
        currTime = getArguments().getLong(KEY_TIME);
        if (currTime == 0) {
            currTime = System.currentTimeMillis();
        }
        super.initData();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_pre) {
            step(-getStepAmount());
        } else if (viewId == R.id.iv_next) {
            step(getStepAmount());
        }
    }

    /**
     * Calendar.add handles month lengths: one month back from 31 March lands on the last day of
     * February, which is still inside that month.
     */
    private void step(int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        calendar.add(getStepField(), amount);
        currTime = calendar.getTimeInMillis();
        refreshData();
    }

    /**
     * 同步完成或翻页后重新读取本地数据刷新图表
     */
    public void refreshData() {
        if (mNextView == null) {
            // 页面还没创建：显示时 initData 会读取
            return;
        }
        long startTime = getStartTime(currTime);
        long endTime = getEndTime(currTime);
        // 不能翻到以后的时段
        mNextView.setVisibility(endTime >= System.currentTimeMillis() ? View.INVISIBLE : View.VISIBLE);
        String start = TimeSUtils.getYMDChineseDateFormat().format(new Date(startTime));
        String end = TimeSUtils.getYMDChineseDateFormat().format(new Date(endTime));
        // A day period formats start and end to the same string, so one date is shown; week and
        // month periods show "start-end".
        mDateTextView.setText(start.equals(end) ? start : start + "-" + end);
        setChartData(getChartJson(startTime, endTime));
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        refreshData();
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        // Bounds come from startTime alone and currTime is left as it is, so a request from the
        // page does not move the title or the next button.
        setChartData(getChartJson(getStartTime(startTime), getEndTime(startTime)));
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        // The page sets the selected time, and refreshData recomputes the period around it.
        currTime = startTime;
        refreshData();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for these pages.
        return !super.isStatusBarEnabled();
    }
}
