/*
 * Shows one calendar month of blood pressure readings for the stored device: month and day labels,
 * the monthly average, a three-column grid of summary counts, a web chart page, and a second web
 * page with an expandable analysis. Every date change from the arrow buttons, the calendar dialog,
 * the main page finishing its load, or sync completion goes through changeDate. changeDate
 * recomputes the month window from currTime and reloads the average, the chart and the counts from
 * the local database. Chart data is pushed only when that month is judged synced; otherwise a
 * loading state is shown until syncSucc runs. When the analysis page loads, it receives a JSON
 * summary that compares this month with the previous one, while a server request fills the article
 * and "more" lists on its own.
 */
package com.calroza.LYWristband.ui.fragment.blood;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.TimeEntity;
import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.blood.BloodChartEntity;
import com.calroza.LYWristband.entity.blood.BloodDiffEntity;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodLevelEntity;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.adapter.ArticleAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodCountAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodMoreAdapter;
import com.calroza.LYWristband.ui.dialog.CalendarDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.widget.BrowserView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month view of blood pressure, built on BaseWebFragment; the fields below hold the selected month
 * and the views filled for it.
 */
public final class BloodMonthFragment extends BaseWebFragment<HeartActivity> {
    private static final String TAG = BloodMonthFragment.class.getSimpleName();
    // 设备id
    private long did;

    //起止时间
    private long startTime;
    private long endTime;
    /**
     * currTime is the selected instant. startTime and endTime are the first and last moments of
     * its month, and only setCurrentTime writes them.
     */
    private long currTime;
    //数据是否同步
    private boolean isSyncSucc;
    //图标列表(圈)
    private RecyclerView mCountRecyclerView;
    //日期
    private TextView mDateTextView;
    //血压平均值
    private TextView mBloodAvgTextView;
    //血压平均值标题
    private TextView mBloodAvgLabelTextView;
    //当前日期
    private TextView mCurrentTimeTextView;
    //更多分析
    private TextView mMoreAnalyzeTextView;
    //分析浏览控件
    private BrowserView mAnalyzeBrowserView;
    //日期时间
    private Date date = new Date();
    //圈adapter
    private BloodCountAdapter mBloodCountAdapter;
    //下一个日期按钮
    private View mNextView;
    //分析分割线（不展开分析）
    private View mAnalyzeLineView;
    //分析分割线(展开分析)
    private View mWebviewAnalyzeLineView;
    //上一次分析界面加载完成的时间
    private long oldAnalyzePageFinished;
    //文章列表控件
    private RecyclerView mArticleRecyclerView;
    //更多功能控件
    private RecyclerView mMoreRecyclerView;

    public static BloodMonthFragment newInstance() {
        return new BloodMonthFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_week_fragment;
    }

    @Override
    public String getWebUrl() {
        // Main chart page loaded by the base class; when it finishes, onWebPageFinished triggers
        // the first data load.
        return "http://app.example/#/bloodPressure/month";
    }

    @Override
    protected void initView() {
        // Every database query in this class is keyed by this device id; it is 0 when nothing has
        // been stored.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        super.initView();
        mDateTextView = findViewById(R.id.tv_date);
        mBloodAvgTextView = findViewById(R.id.tv_blood_avg);
        mBloodAvgLabelTextView = findViewById(R.id.tv_blood_avg_label);
        // The layout resource is named for the week view, so the label text is replaced here with
        // the monthly wording.
        mBloodAvgLabelTextView.setText("当月血压平均值");
        mCurrentTimeTextView = findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mCountRecyclerView = findViewById(R.id.rv_count);
        // Three columns for the summary count items filled by showCountList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mCountRecyclerView.setLayoutManager(gridLayoutManager);

        //分析浏览器
        initAnalyzeBrowserView();
        //更多分析
        mMoreAnalyzeTextView = findViewById(R.id.tv_more_analyze);
        mMoreAnalyzeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAnalyzeLineView = findViewById(R.id.v_analyze_line);
        mWebviewAnalyzeLineView = findViewById(R.id.v_webview_analyze_line);
        //文字列表
        mArticleRecyclerView = findViewById(R.id.rv_article);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mArticleRecyclerView.setLayoutManager(manager);
        //更多功能
        mMoreRecyclerView = findViewById(R.id.rv_more);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(RecyclerView.HORIZONTAL);
        mMoreRecyclerView.setLayoutManager(manager1);

        // These four views send clicks to onClick below.
        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date, R.id.tv_more_analyze);
    }

    private void initAnalyzeBrowserView() {
        mAnalyzeBrowserView = findViewById(R.id.wv_analyze);
        mAnalyzeBrowserView.setLifecycleOwner(this);
        // Registers this fragment as the "iot" JavaScript object for the analysis page.
        mAnalyzeBrowserView.addJavascriptInterface(this, "iot");
        mAnalyzeBrowserView.setBrowserViewClient(new AnalyzeBrowserViewClient());
        mAnalyzeBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mAnalyzeBrowserView));
        // The load starts at once; onPageFinished in AnalyzeBrowserViewClient pushes the analysis
        // data when it completes.
        mAnalyzeBrowserView.loadUrl("http://app.example/#/bloodPressure/analyze/month");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pre:
                //向前一个
                preDay();
                break;
            case R.id.iv_next:
                //向后一个
                nextDay();
                break;
            case R.id.v_date:
                //日历
                showCalendarDialog();
                break;
            case R.id.tv_more_analyze:
                //更多分析
                if (mMoreAnalyzeTextView.getTag() == null) {
                    mMoreAnalyzeTextView.setTag("shouqi");
                    mMoreAnalyzeTextView.setText("收起");
                    //展开
                    mAnalyzeBrowserView.setVisibility(View.VISIBLE);
                    mWebviewAnalyzeLineView.setVisibility(View.VISIBLE);
                    mAnalyzeLineView.setVisibility(View.GONE);
                } else {
                    mMoreAnalyzeTextView.setTag(null);
                    mMoreAnalyzeTextView.setText("更多分析");
                    //收起
                    mAnalyzeBrowserView.setVisibility(View.GONE);
                    mWebviewAnalyzeLineView.setVisibility(View.GONE);
                    mAnalyzeLineView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * 向前一个月
     */
    private void preDay() {
        // Calendar.add clamps the day to the target month, so March 31 minus one month becomes the
        // last day of February. Only the month bounds drive the data, but the day label shows the
        // clamped day.
        Calendar preCalendar = Calendar.getInstance();
        preCalendar.setTimeInMillis(currTime);
        preCalendar.add(Calendar.MONTH, -1);
        changeDate(preCalendar.getTimeInMillis());
    }

    /**
     * 后一个月
     */
    private void nextDay() {
        // The arrow that calls this is hidden while the current month is shown, so the buttons
        // cannot move past the present month.
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.setTimeInMillis(currTime);
        nextCalendar.add(Calendar.MONTH, 1);
        changeDate(nextCalendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // Each time the main page reports it has finished, the view resets to the current moment
        // and reloads.
        changeDate(System.currentTimeMillis());
    }

    /**
     * 数据同步完成
     */
    public void syncSucc() {
        // After the flag is set, repeated calls return at once. changeDate recomputes the flag, so
        // moving to an unsynced month makes this method effective again.
        if (isSyncSucc) {
            return;
        }
        if (isSyncSucc()) {
            isSyncSucc = true;
            // Posted to the UI thread because changeDate updates views and the caller's thread is
            // not fixed here.
            ThreadUtils.runOnUiThread(() -> changeDate(currTime));
        }
    }

    /**
     * 判断同步数据是否完成
     */
    private boolean isSyncSucc() {
        // The checks run in order, and the first match wins. First, a per-device flag says the
        // whole sync has finished.
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }
        long recordTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);
        // The stored record time is multiplied by 1000 before it is compared with the millisecond
        // currTime. Any instant before it counts as synced.
        if (currTime < recordTime * 1000) {
            return true;
        }
        long oldStartTime = MMKV.defaultMMKV().getLong("SYNC_BLOOD_START_TIME_" + did, 0);
        // Otherwise the month is synced only when its start is at or after the stored sync start.
        // For example, with a sync start of May 1, May 15 passes and April fails.
        return TimeSUtils.getThisMonthStartTime(currTime) >= oldStartTime;
    }


    @Override
    protected void initData() {
        super.initData();
        // Asks for content configuration at position 2. On success, the article list and the
        // "more" list are filled from one response.
        EasyHttp.post(this)
                .api(new ContentConfigApi().setPosition(2))
                .request(new HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ContentConfigApi.Bean> data) {
                        // Each list has its own try block, so a missing or empty section, where
                        // get(0) throws, does not stop the other list from loading.
                        try {
                            //加载文章列表
                            setBanner(data.getData().getArticleList().get(0).getType().getList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            //加载更多功能
                            setMore(data.getData().getMoreList().get(0).getConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setMore(List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> data) {
        // On a null or empty list, the method returns and leaves any adapter already set in place.
        if (data == null || data.size() == 0) {
            return;
        }
        BloodMoreAdapter moreAdapter = new BloodMoreAdapter(data);
        mMoreRecyclerView.setAdapter(moreAdapter);
    }

    /**
     * 设置轮播文章列表
     */
    public void setBanner(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        ArticleAdapter articleAdapter = new ArticleAdapter(data);
        mArticleRecyclerView.setAdapter(articleAdapter);
    }

    /**
     * 选择日期
     */
    private void showCalendarDialog() {
        // Marks for the calendar are read from the database for this device and passed to the
        // dialog with the current selection.
        Map map = DBService.getInstance().queryBloodMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(map)
                .setSelectCalendar(currTime)
                .setListener((CalendarDialog.OnListener<Long>) (dialog, t) -> {
                    // The picked time goes straight to changeDate, which derives its month.
                    changeDate(t);
                })
                .show();
    }

    private void changeDate(long time) {
        // setCurrentTime must run first, because setAvg, setChart and showCountList read startTime
        // and endTime, and isSyncSucc reads currTime. If the time is unchanged, setCurrentTime
        // returns early, but the reloads below still run, which is how syncSucc refreshes the same
        // month.
        setCurrentTime(time);
        isSyncSucc = isSyncSucc();
        setAvg();
        setChart();
        showCountList();
    }

    /**
     * 设置平均值
     */
    private void setAvg() {
        // Averages systolic and diastolic pressure over the month window and shows them as
        // "sbp/dbp mmHg".
        BloodAvgEntity avgEntity = DBService.getInstance().queryBloodAvg(did, startTime, endTime);
        mBloodAvgTextView.setText(avgEntity.getSbp() + "/" + avgEntity.getDbp() + "mmHg");
    }

    /**
     * 设置图表数据
     */
    private void setChart() {
        // While the month is not synced, the loading state is shown and no chart data is sent.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData());
    }

    /**
     * 获取图表数据
     */
    private String getChartData() {
        // Each record becomes two points, a high point from systolic and a low point from
        // diastolic, both with the record's time. A null list leaves high and low unset, so the
        // JSON carries only the bounds; an empty list gives two empty arrays.
        List<BloodEntity> bloodEntityList = DBService.getInstance().queryBloodChart(did, startTime, endTime);
        BloodChartEntity chartEntity = new BloodChartEntity();
        chartEntity.setStartTime(startTime);
        chartEntity.setEndTime(endTime);
        if (bloodEntityList != null) {
            //设置高压
            List<BloodChartEntity.HighDTO> highList = new ArrayList<>();
            chartEntity.setHigh(highList);
            //设置低压
            List<BloodChartEntity.LowDTO> lowList = new ArrayList<>();
            chartEntity.setLow(lowList);
            for (BloodEntity bloodEntity : bloodEntityList) {
                BloodChartEntity.HighDTO highDTO = new BloodChartEntity.HighDTO();
                highDTO.setValue(bloodEntity.getSbp());
                highDTO.setTime(bloodEntity.getTime());
                highList.add(highDTO);

                BloodChartEntity.LowDTO lowDTO = new BloodChartEntity.LowDTO();
                lowDTO.setTime(bloodEntity.getTime());
                lowDTO.setValue(bloodEntity.getDbp());
                lowList.add(lowDTO);
            }
        }
        return GsonUtils.toJson(chartEntity);
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        // Formats the given start time as a year-month-day string and passes that string to
        // setChartData, not the JSON built by getChartData().
        date.setTime(startTime);
        String dateString = TimeSUtils.getYMDDateFormat().format(date);
        setChartData(dateString);
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        // Moves the selection to the given start, which updates bounds, arrow and labels, but
        // reloads no data.
        setCurrentTime(startTime);
    }

    private void setCurrentTime(long currentTime) {
        // Repeated calls with the same instant do nothing, so the bounds and labels keep their
        // previous values.
        if (this.currTime == currentTime) {
            return;
        }
        this.currTime = currentTime;
        // INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
        if (TimeSUtils.isThisMonth(currentTime)){
            mNextView.setVisibility(View.INVISIBLE);
        }else {
            mNextView.setVisibility(View.VISIBLE);
        }
        //设置更新起止时间
        this.startTime = TimeSUtils.getThisMonthStartTime(currentTime);
        this.endTime = TimeSUtils.getThisMonthEndTime(currentTime);
        TimeEntity timeEntity = new TimeEntity();
        timeEntity.setStartTime(startTime);
        timeEntity.setEndTime(endTime);
        date.setTime(startTime);
        String dateString;
        // The month label includes the year only when the month is outside the current year.
        if (TimeSUtils.isThisYear(startTime)){
            //由于今年
            dateString = TimeSUtils.getMChineseDateFormat().format(date);
        }else {
            //去年或更久
            dateString = TimeSUtils.getYMChineseDateFormat().format(date);
        }
        mDateTextView.setText(dateString);
        // The shared Date object is reused for the second label, which shows the selected day
        // itself, not the month start.
        date.setTime(this.currTime);
        if (TimeSUtils.isThisYear(this.currTime)){
            //由于今年
            dateString = TimeSUtils.getMDChineseDateFormat().format(date);
        }else {
            //去年或更久
            dateString = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mCurrentTimeTextView.setText(dateString);
    }

    /**
     * 显示汇总列表
     */
    private void showCountList() {
        // The adapter is created once; later calls hand it the new list through setList instead of
        // replacing it.
        List mBloodCountEntityList = DBService.getInstance().queryBloodCount(did, startTime, endTime);
        LogUtils.i(TAG, "list:" + mBloodCountEntityList.size());
        if (mBloodCountAdapter == null) {
            mBloodCountAdapter = new BloodCountAdapter(mBloodCountEntityList);
            mCountRecyclerView.setAdapter(mBloodCountAdapter);
        } else {
            mBloodCountAdapter.setList(mBloodCountEntityList);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the status bar setting inherited from the base class.
        return !super.isStatusBarEnabled();
    }

    /**
     * 分析界面加载完成
     */
    private void onAnalyzePageFinished() {
        // Called from the delayed task in onPageFinished, so the page has loaded before its
        // function is invoked.
        setAnalyzeData(getAnalyzeData());
    }

    /**
     * 设置分析界面数据
     */
    public void setAnalyzeData(String data) {
        LogUtils.i(BloodDayFragment.class.getSimpleName(), "json:" + data);
        // The JSON text is placed inside single quotes as the argument to the page's
        // setAnalyzeData function.
        mAnalyzeBrowserView.loadUrl("javascript:setAnalyzeData('" + data + "')");
    }

    /**
     * 获取分析数据
     */
    private String getAnalyzeData() {
        // Four sections make up the payload. If a JSONException occurs, the object returned holds
        // only the sections put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", getLevelJSONObject());
            jsonObject.put("table", getTableJSONObject());
            jsonObject.put("avg", getAvgJSONObject());
            jsonObject.put("low", getLowJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Compares this month's queryBloodLow result with the previous month's under "curr" and
     * "last". Both windows come from currTime.
     */
    private JSONObject getLowJSONObject() throws JSONException {
        int thisLow = DBService.getInstance().queryBloodLow(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        int oldLow = DBService.getInstance().queryBloodLow(did, TimeSUtils.getLastMonthStartTime(currTime), TimeSUtils.getLastMonthEndTime(currTime));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("curr", thisLow);
        jsonObject.put("last", oldLow);
        return jsonObject;
    }

    private JSONObject getAvgJSONObject() throws JSONException {
        // A missing average for either month is sent as zeros, so the page always gets all four
        // keys.
        BloodAvgEntity currAvg = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodAvgEntity lastAvg = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getLastMonthStartTime(currTime), TimeSUtils.getLastMonthEndTime(currTime));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("curr_sbp", currAvg == null ? 0 : currAvg.getSbp());
        jsonObject.put("curr_dbp", currAvg == null ? 0 : currAvg.getDbp());
        jsonObject.put("last_sbp", lastAvg == null ? 0 : lastAvg.getSbp());
        jsonObject.put("last_dbp", lastAvg == null ? 0 : lastAvg.getDbp());
        return jsonObject;
    }

    /**
     * One entry is built for each level from 0 to 5, each with a count and a ratio. With no level
     * entity, every count is 0 and every ratio is 0.0.
     */
    private JSONObject getLevelJSONObject() throws JSONException {
        BloodLevelEntity bloodLevelEntity = DBService.getInstance().queryBloodLevel(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject;
        //0级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel0());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel0Ratio());
        jsonObject.put("level_0", childJsonObject);
        //1级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel1());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel1Ratio());
        jsonObject.put("level_1", childJsonObject);
        //2级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel2());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel2Ratio());
        jsonObject.put("level_2", childJsonObject);
        //3级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel3());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel3Ratio());
        jsonObject.put("level_3", childJsonObject);
        //4级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel4());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel4Ratio());
        jsonObject.put("level_4", childJsonObject);
        //5级
        childJsonObject = new JSONObject();
        childJsonObject.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel5());
        childJsonObject.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel5Ratio());
        jsonObject.put("level_5", childJsonObject);

        return jsonObject;
    }

    /**
     * Builds this month's table in three sections: records with the highest and lowest systolic
     * value, records with the highest and lowest diastolic value, and records with the widest and
     * narrowest pulse pressure. Each record carries both readings. The bounds are recomputed from
     * currTime and match startTime and endTime once setCurrentTime has run.
     */
    private JSONObject getTableJSONObject() throws JSONException {
        BloodEntity maxEntity = DBService.getInstance().queryBloodMaxSbp(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodEntity minEntity = DBService.getInstance().queryBloodMinSbp(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodAvgEntity avgEntity = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodEntity maxDBPEntity = DBService.getInstance().queryBloodMaxDbp(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodEntity minDBPEntity = DBService.getInstance().queryBloodMinDbp(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodDiffEntity maxDiffEntity = DBService.getInstance().queryBloodMaxDiff(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        BloodDiffEntity minDiffEntity = DBService.getInstance().queryBloodMinDiff(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        int avgDiff = DBService.getInstance().queryBloodAvgDiff(did, TimeSUtils.getThisMonthStartTime(currTime), TimeSUtils.getThisMonthEndTime(currTime));
        JSONObject jsonObject = new JSONObject();
        JSONObject sbpJsonObject = new JSONObject();
        JSONObject childJsonObject;
        //高压
        //高压最大值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", maxEntity == null ? 0 : maxEntity.getSbp());
        childJsonObject.put("dbp", maxEntity == null ? 0 : maxEntity.getDbp());
        sbpJsonObject.put("max", childJsonObject);
        //高压最小值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", minEntity == null ? 0 : minEntity.getSbp());
        childJsonObject.put("dbp", minEntity == null ? 0 : minEntity.getDbp());
        sbpJsonObject.put("min", childJsonObject);
        //平均值
        sbpJsonObject.put("avg", avgEntity == null ? 0 : avgEntity.getSbp());
        jsonObject.put("sbp", sbpJsonObject);
        //低压
        JSONObject dbpJsonObject = new JSONObject();
        //低压最大值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", maxDBPEntity == null ? 0 : maxDBPEntity.getSbp());
        childJsonObject.put("dbp", maxDBPEntity == null ? 0 : maxDBPEntity.getDbp());
        dbpJsonObject.put("max", childJsonObject);
        //低压最小值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", minDBPEntity == null ? 0 : minDBPEntity.getSbp());
        childJsonObject.put("dbp", minDBPEntity == null ? 0 : minDBPEntity.getDbp());
        dbpJsonObject.put("min", childJsonObject);
        //平均值
        dbpJsonObject.put("avg", avgEntity == null ? 0 : avgEntity.getDbp());
        jsonObject.put("dbp", dbpJsonObject);
        //脉压
        JSONObject diffJsonObject = new JSONObject();
        //脉压最大值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", maxDiffEntity == null ? 0 : maxDiffEntity.getSbp());
        childJsonObject.put("dbp", maxDiffEntity == null ? 0 : maxDiffEntity.getDbp());
        // Pulse pressure is systolic minus diastolic. For a record of 130/85 it is 45, and a
        // missing record gives 0.
        childJsonObject.put("diff", maxDiffEntity == null ? 0 : maxDiffEntity.getSbp() - maxDiffEntity.getDbp());
        diffJsonObject.put("max", childJsonObject);
        //脉压最小值
        childJsonObject = new JSONObject();
        childJsonObject.put("sbp", minDiffEntity == null ? 0 : minDiffEntity.getSbp());
        childJsonObject.put("dbp", minDiffEntity == null ? 0 : minDiffEntity.getDbp());
        childJsonObject.put("diff", minDiffEntity == null ? 0 : minDiffEntity.getSbp() - minDiffEntity.getDbp());
        diffJsonObject.put("min", childJsonObject);
        //平均值
        diffJsonObject.put("avg", avgDiff);
        jsonObject.put("diff", diffJsonObject);
        return jsonObject;
    }

    /**
     * Web client for the analysis page only; the main chart page uses the base class's handling.
     */
    private class AnalyzeBrowserViewClient extends BrowserView.BrowserViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A page with an SSL error is not loaded; the handler cancels it.
            handler.cancel();
        }

        /**
         * Shows the loading state each time an analysis page load begins.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //显示加载控件
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成
            if (System.currentTimeMillis() - oldAnalyzePageFinished < 500) {
                //次数太频繁，不操作
                return;
            }
            oldAnalyzePageFinished = System.currentTimeMillis();
            // The data push waits a further 500 ms after the finish is accepted.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                onAnalyzePageFinished();
            }, 500);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }
}
