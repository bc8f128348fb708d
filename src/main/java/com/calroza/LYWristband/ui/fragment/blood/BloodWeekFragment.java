/*
 * Shows one week of blood pressure readings for the current device. It draws the week range, the
 * average, a chart, a count grid and a JSON analysis that is pushed into a second embedded web
 * page. Every date change runs through changeDate(), which first updates currTime, startTime and
 * endTime and then redraws each widget from DBService queries for that week. The chart waits until
 * isSyncSucc() reports that sync has finished, and syncSucc() triggers a redraw once it has.
 * Article and "more" lists come from a separate content-config request.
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
 * Hosts two web pages: the main one from getWebUrl(), whose finish triggers the first load, and
 * the analyze page in mAnalyzeBrowserView, which receives data through setAnalyzeData().
 */
public final class BloodWeekFragment extends BaseWebFragment<HeartActivity> {
    private static final String TAG = BloodWeekFragment.class.getSimpleName();
    /**
     * Scratch Date that is reused for every formatting call. Each caller sets its time right
     * before formatting.
     */
    private Date date = new Date();
    /**
     * Current device id read from MMKV, 0 when none is stored. It keys every database query and
     * the per-device sync keys.
     */
    private long did;
    private TextView mDateTextView;
    private TextView mBloodAvgTextView;
    private TextView mBloodAvgLabelTextView;
    private TextView mCurrentTimeTextView;
    private View mNextView;
    private RecyclerView mCountRecyclerView;
    private BrowserView mAnalyzeBrowserView;
    private TextView mMoreAnalyzeTextView;
    private View mWebviewAnalyzeLineView;
    private View mAnalyzeLineView;
    /**
     * Time of the last accepted analyze-page finish, used to drop repeated finish callbacks.
     */
    private long oldAnalyzePageFinished;
    private RecyclerView mArticleRecyclerView;
    private RecyclerView mMoreRecyclerView;
    /**
     * Selected moment in milliseconds. startTime and endTime are the bounds of its week as
     * returned by TimeSUtils.getWeekTime(), and they change only when currTime does.
     */
    private long currTime;
    private long startTime;
    private long endTime;
    /**
     * Created on the first showCountList() call and reused after that.
     */
    private BloodCountAdapter mBloodCountAdapter;
    /**
     * Cached sync state. changeDate() recomputes it for each new week, and syncSucc() skips all
     * work while it is true.
     */
    private boolean isSyncSucc;

    public static BloodWeekFragment newInstance() {
        return new BloodWeekFragment();
    }

    @Override
    protected void initView() {
        // Read before the views are wired up, so any query this fragment makes uses the stored
        // device.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);

        super.initView();
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mBloodAvgTextView = (TextView) findViewById(R.id.tv_blood_avg);
        mBloodAvgLabelTextView = (TextView) findViewById(R.id.tv_blood_avg_label);
        // Overrides the layout's label with the fixed weekly-average caption.
        mBloodAvgLabelTextView.setText("当周血压平均值");
        mCurrentTimeTextView = (TextView) findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);

        mCountRecyclerView = (RecyclerView) findViewById(R.id.rv_count);
        // Count items are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mCountRecyclerView.setLayoutManager(layoutManager);

        initAnalyzeBrowserView();
        mMoreAnalyzeTextView = findViewById(R.id.tv_more_analyze);
        // Underlines the expand/collapse link.
        mMoreAnalyzeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAnalyzeLineView = findViewById(R.id.v_analyze_line);
        mWebviewAnalyzeLineView = findViewById(R.id.v_webview_analyze_line);

        mArticleRecyclerView = findViewById(R.id.rv_article);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mArticleRecyclerView.setLayoutManager(linearLayoutManager);

        mMoreRecyclerView = findViewById(R.id.rv_more);
        LinearLayoutManager moreLinearLayoutManager = new LinearLayoutManager(getActivity());
        moreLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMoreRecyclerView.setLayoutManager(moreLinearLayoutManager);

        // Routes the previous/next arrows, the date area and the analysis toggle to onClick().
        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date, R.id.tv_more_analyze);
    }

    private void initAnalyzeBrowserView() {
        mAnalyzeBrowserView = (BrowserView) findViewById(R.id.wv_analyze);
        mAnalyzeBrowserView.setLifecycleOwner(this);

        // Exposes this fragment to the analyze page's JavaScript under the name iot.
        mAnalyzeBrowserView.addJavascriptInterface(this, "iot");
        mAnalyzeBrowserView.setBrowserViewClient(new AnalyzeBrowserViewClient());
        mAnalyzeBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mAnalyzeBrowserView));
        // Loading this page fires AnalyzeBrowserViewClient.onPageFinished(), which pushes the
        // analysis JSON once the page is ready.
        mAnalyzeBrowserView.loadUrl("http://h5.wristband.example/#/bloodPressure/analyze/week");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_pre:
                preDay();
                break;
            case R.id.iv_next:
                nextDay();
                break;
            case R.id.v_date:
                showCalendarDialog();
                break;
            case R.id.tv_more_analyze:
                // The view tag holds the toggle state. A null tag means collapsed, so a click
                // expands: it sets the tag, swaps the text to the collapse label, shows the web
                // view with its divider and hides the plain divider. The else branch reverses each
                // step.
                if(mMoreAnalyzeTextView.getTag() == null) {
                    mMoreAnalyzeTextView.setTag("shouqi");
                    mMoreAnalyzeTextView.setText("收起");
                    mAnalyzeBrowserView.setVisibility(View.VISIBLE);
                    mWebviewAnalyzeLineView.setVisibility(View.VISIBLE);
                    mAnalyzeLineView.setVisibility(View.GONE);
                } else {
                    mMoreAnalyzeTextView.setTag(null);
                    mMoreAnalyzeTextView.setText("更多分析");
                    mAnalyzeBrowserView.setVisibility(View.GONE);
                    mWebviewAnalyzeLineView.setVisibility(View.GONE);
                    mAnalyzeLineView.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Steps back exactly seven days, so the new moment keeps the same weekday in the previous
     * week. Example: Wednesday the 10th becomes Wednesday the 3rd, and changeDate() then
     * recomputes that week's bounds.
     */
    private void preDay() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currTime);
        instance.add(Calendar.DATE, -7);

        changeDate(instance.getTimeInMillis());
    }

    /**
     * Steps forward seven days. setCurrentTime() hides this arrow while currTime is in the current
     * week, so the user cannot move past it.
     */
    private void nextDay() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currTime);
        instance.add(Calendar.DATE, 7);

        changeDate(instance.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();

        changeDate(System.currentTimeMillis());
    }

    /**
     * Public entry for sync progress. Once the flag is true it returns at once. Otherwise it
     * re-checks, and on success redraws the same week on the UI thread, since changeDate() touches
     * views.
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
     * Sync counts as done in any of three cases. The first is the per-device finished flag. The
     * second is currTime lying before the stored record time, which is kept in seconds and scaled
     * by 1000 (1,700,000,000 s becomes 1,700,000,000,000 ms). The third is this week's start being
     * at or after the per-device sync start time.
     */
    private boolean isSyncSucc() {
        if (MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            return true;
        }
        long currRecordTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);
        if (currTime < currRecordTime * 1000) {
            return true;
        }

        long time = MMKV.defaultMMKV().getLong("SYNC_BLOOD_START_TIME_" + did, 0);
        if(TimeSUtils.getThisWeekStartTime(currTime) >= time) {
            return true;
        }

        return false;
    }

    @Override
    protected void initData() {
        super.initData();

        // Requests content config for position 2. Only the first article entry and the first more
        // entry are used. Each is read in its own try block, so a missing or empty part of one
        // section does not stop the other.
        EasyHttp.post(this)
                .api(new ContentConfigApi().setPosition(2))
                .request(new HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ContentConfigApi.Bean> data) {
                        try {
                            setBanner(data.getData().getArticleList().get(0).getType().getList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setMore(data.getData().getMoreList().get(0).getConfig());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * An empty or null list returns without touching the adapter, so whatever was shown before
     * stays.
     */
    private void setMore(List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        BloodMoreAdapter adapter = new BloodMoreAdapter(list);
        mMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * Same empty-list rule as setMore(): the article row keeps its previous adapter when there is
     * nothing to show.
     */
    public void setBanner(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> list){
        if (list == null || list.size() == 0) {
            return;
        }

        ArticleAdapter articleAdapter = new ArticleAdapter(list);
        mArticleRecyclerView.setAdapter(articleAdapter);
    }

    private void showCalendarDialog() {
        // Marked days for the device, passed as a raw Map so the dialog can highlight them. The
        // second argument is passed as 0.
        Map markList = DBService.getInstance().queryBloodMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(markList)
                .setSelectCalendar(currTime)
                .setListener((dialog, time) -> changeDate(time))
                .show();
    }

    /**
     * Order matters. setCurrentTime() must run first because every later step reads currTime,
     * startTime or endTime. The sync check follows, because setChart() depends on it.
     */
    private void changeDate(long time) {
        setCurrentTime(time);
        isSyncSucc = isSyncSucc();
        setAvg();
        setChart();
        showCountList();
        setAnalyzeData(getAnalyzeData());
    }

    private void setAvg() {
        // The text is systolic/diastolic followed by the unit, for example 120/80mmHg.
        BloodAvgEntity bloodAvg = DBService.getInstance().queryBloodAvg(did, startTime, endTime);
        mBloodAvgTextView.setText(bloodAvg.getSbp() + "/" + bloodAvg.getDbp() + "mmHg");
    }

    private void setChart() {
        // If the selected week is not synced yet, only the loading indicator is shown. A later
        // syncSucc() call redraws the chart.
        if(!isSyncSucc) {
            showLoading();
            return;
        }

        setChartData(getChartData());
    }

    /**
     * Converts each record into two points with the same time: its sbp goes to the high series and
     * its dbp to the low series, so both lists stay index-aligned. If the query returns null, the
     * series are never set and only the start and end times are filled in.
     */
    private String getChartData() {
        List<BloodEntity> highList = DBService.getInstance().queryBloodChart(did, startTime, endTime);

        BloodChartEntity bloodChartEntity = new BloodChartEntity();
        bloodChartEntity.setStartTime(startTime);
        bloodChartEntity.setEndTime(endTime);
        if(highList != null) {
            List<BloodChartEntity.HighDTO> high = new ArrayList<>();
            bloodChartEntity.setHigh(high);
            List<BloodChartEntity.LowDTO> low = new ArrayList<>();
            bloodChartEntity.setLow(low);

            for (BloodEntity bloodEntity : highList) {
                BloodChartEntity.HighDTO highDTO = new BloodChartEntity.HighDTO();
                highDTO.setValue(bloodEntity.getSbp());
                highDTO.setTime(bloodEntity.getTime());
                high.add(highDTO);

                BloodChartEntity.LowDTO lowDTO = new BloodChartEntity.LowDTO();
                lowDTO.setTime(bloodEntity.getTime());
                lowDTO.setValue(bloodEntity.getDbp());
                low.add(lowDTO);
            }
        }

        return GsonUtils.toJson(bloodChartEntity);
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        date.setTime(startTime);
        setChartData(TimeSUtils.getYMDDateFormat().format(date));
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        setCurrentTime(startTime);
    }

    private void setCurrentTime(long time) {
        // Unchanged time returns early, which keeps the labels and bounds as they are.
        // changeDate() still runs its later steps regardless.
        if(currTime == time) {
            return;
        }

        currTime = time;

        // INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
        if(TimeSUtils.isThisWeek(currTime)) {
            mNextView.setVisibility(View.INVISIBLE);
        } else {
            mNextView.setVisibility(View.VISIBLE);
        }

        TimeEntity entity = TimeSUtils.getWeekTime(time);
        startTime = entity.getStartTime();
        endTime = entity.getEndTime();

        String startTimeText;
        String endTimeText;
        date.setTime(startTime);
        // The year is shown only for dates outside the current year. A week that spans New Year
        // can therefore show a full date on one side and month-day on the other.
        if(TimeSUtils.isThisYear(startTime)) {
            startTimeText = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            startTimeText = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        date.setTime(endTime);
        if(TimeSUtils.isThisYear(endTime)) {
            endTimeText = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            endTimeText = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mDateTextView.setText(startTimeText + "-" + endTimeText);

        String currTimeText;
        date.setTime(currTime);
        if(TimeSUtils.isThisYear(currTime)) {
            currTimeText = TimeSUtils.getMDChineseDateFormat().format(date);
        } else {
            currTimeText = TimeSUtils.getYMDChineseDateFormat().format(date);
        }
        mCurrentTimeTextView.setText(currTimeText);
    }

    private void showCountList() {
        // Raw list of count items for the week. The log call reads its size, so the query is
        // expected to return a list.
        List list = DBService.getInstance().queryBloodCount(did, startTime, endTime);
        LogUtils.i(TAG, "list:" + list.size());
        // The adapter is built once and then only given new data on later weeks.
        if(mBloodCountAdapter == null) {
            mBloodCountAdapter = new BloodCountAdapter(list);
            mCountRecyclerView.setAdapter(mBloodCountAdapter);
        } else {
            mBloodCountAdapter.setList(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_week_fragment;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class choice for status bar handling.
        return !super.isStatusBarEnabled();
    }

    @Override
    public String getWebUrl() {
        return "http://h5.wristband.example/#/bloodPressure/week";
    }

    /**
     * Runs after the debounced page-finished delay, so the page's setAnalyzeData function is
     * available.
     */
    private void onAnalyzePageFinished() {
        setAnalyzeData(getAnalyzeData());
    }

    public void setAnalyzeData(String data) {
        LogUtils.i(BloodDayFragment.class.getSimpleName(), "json:" + data);
        // Passes the JSON as a single-quoted string argument inside a javascript: URL. The analyze
        // page must define a global setAnalyzeData.
        mAnalyzeBrowserView.loadUrl("javascript:setAnalyzeData('" + data + "')");
    }

    /**
     * Builds four sections: level, table, avg and low. If a put throws, the sections added before
     * it remain and the partial object is still returned.
     */
    private String getAnalyzeData() {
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

    private JSONObject getLowJSONObject() throws JSONException {
        // Compares this week with the previous one. Both ranges come from TimeSUtils helpers
        // relative to currTime, not from the startTime and endTime fields.
        int weekLow = DBService.getInstance().queryBloodLow(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        int lastWeekLow = DBService.getInstance().queryBloodLow(did, TimeSUtils.getLastWeekStartTime(currTime), TimeSUtils.getLastWeekEndTime(currTime));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("curr", weekLow);
        jsonObject.put("last", lastWeekLow);

        return jsonObject;
    }

    private JSONObject getAvgJSONObject() throws JSONException {
        // A null average from either week is sent as 0 so the page always gets four numbers.
        BloodAvgEntity weekAvg = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodAvgEntity lastWeekAvg = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getLastWeekStartTime(currTime), TimeSUtils.getLastWeekEndTime(currTime));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("curr_sbp", weekAvg == null ? 0 : weekAvg.getSbp());
        jsonObject.put("curr_dbp", weekAvg == null ? 0 : weekAvg.getDbp());
        jsonObject.put("last_sbp", lastWeekAvg == null ? 0 : lastWeekAvg.getSbp());
        jsonObject.put("last_dbp", lastWeekAvg == null ? 0 : lastWeekAvg.getDbp());

        return jsonObject;
    }

    /**
     * Builds six buckets, level_0 through level_5, each with a count and a ratio. With no level
     * entity, every bucket becomes count 0 and ratio 0.0.
     */
    private JSONObject getLevelJSONObject() throws JSONException {
        BloodLevelEntity bloodLevelEntity = DBService.getInstance().queryBloodLevel(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));

        JSONObject jsonObject = new JSONObject();
        JSONObject level_0 = new JSONObject();
        level_0.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel0());
        level_0.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel0Ratio());
        jsonObject.put("level_0", level_0);
        JSONObject level_1 = new JSONObject();
        level_1.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel1());
        level_1.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel1Ratio());
        jsonObject.put("level_1", level_1);
        JSONObject level_2 = new JSONObject();
        level_2.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel2());
        level_2.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel2Ratio());
        jsonObject.put("level_2", level_2);
        JSONObject level_3 = new JSONObject();
        level_3.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel3());
        level_3.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel3Ratio());
        jsonObject.put("level_3", level_3);
        JSONObject level_4 = new JSONObject();
        level_4.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel4());
        level_4.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel4Ratio());
        jsonObject.put("level_4", level_4);
        JSONObject level_5 = new JSONObject();
        level_5.put("count", bloodLevelEntity == null ? 0 : bloodLevelEntity.getLevel5());
        level_5.put("ratio", bloodLevelEntity == null ? 0.0 : bloodLevelEntity.getLevel5Ratio());
        jsonObject.put("level_5", level_5);

        return jsonObject;
    }

    private JSONObject getTableJSONObject() throws JSONException {
        // All eight queries cover the same week, this week relative to currTime. The max and min
        // results are whole records, so both sbp and dbp of that reading are reported.
        BloodEntity sbpMax = DBService.getInstance().queryBloodMaxSbp(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodEntity sbpMin = DBService.getInstance().queryBloodMinSbp(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodAvgEntity bloodAvg = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodEntity dbpMax = DBService.getInstance().queryBloodMaxDbp(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodEntity dbpMin = DBService.getInstance().queryBloodMinDbp(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodDiffEntity diffMax = DBService.getInstance().queryBloodMaxDiff(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        BloodDiffEntity diffMin = DBService.getInstance().queryBloodMinDiff(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));
        int diffAvg = DBService.getInstance().queryBloodAvgDiff(did, TimeSUtils.getThisWeekStartTime(currTime), TimeSUtils.getThisWeekEndTime(currTime));

        JSONObject jsonObject = new JSONObject();
        JSONObject sbpJsonObject = new JSONObject();
        JSONObject sbpMaxJsonObject = new JSONObject();
        sbpMaxJsonObject.put("sbp", sbpMax == null ? 0 : sbpMax.getSbp());
        sbpMaxJsonObject.put("dbp", sbpMax == null ? 0 : sbpMax.getDbp());
        sbpJsonObject.put("max", sbpMaxJsonObject);
        JSONObject sbpMinJsonObject = new JSONObject();
        sbpMinJsonObject.put("sbp", sbpMin == null ? 0 : sbpMin.getSbp());
        sbpMinJsonObject.put("dbp", sbpMin == null ? 0 : sbpMin.getDbp());
        sbpJsonObject.put("min", sbpMinJsonObject);
        // One average query feeds both the sbp and dbp averages. A null result sends 0 for each.
        sbpJsonObject.put("avg", bloodAvg == null ? 0 : bloodAvg.getSbp());
        jsonObject.put("sbp", sbpJsonObject);
        JSONObject dbpJsonObject = new JSONObject();
        JSONObject dbpMaxJsonObject = new JSONObject();
        dbpMaxJsonObject.put("sbp", dbpMax == null ? 0 : dbpMax.getSbp());
        dbpMaxJsonObject.put("dbp", dbpMax == null ? 0 : dbpMax.getDbp());
        dbpJsonObject.put("max", dbpMaxJsonObject);
        JSONObject dbpMinJsonObject = new JSONObject();
        dbpMinJsonObject.put("sbp", dbpMin == null ? 0 : dbpMin.getSbp());
        dbpMinJsonObject.put("dbp", dbpMin == null ? 0 : dbpMin.getDbp());
        dbpJsonObject.put("min", dbpMinJsonObject);
        dbpJsonObject.put("avg", bloodAvg == null ? 0 : bloodAvg.getDbp());
        jsonObject.put("dbp", dbpJsonObject);
        JSONObject diffJsonObject = new JSONObject();
        JSONObject diffMaxJsonObject = new JSONObject();
        diffMaxJsonObject.put("sbp", diffMax == null ? 0 : diffMax.getSbp());
        diffMaxJsonObject.put("dbp", diffMax == null ? 0 : diffMax.getDbp());
        // The gap is recomputed from the returned record, for example 130/85 gives 45. A null
        // record gives 0.
        diffMaxJsonObject.put("diff", diffMax == null ? 0 : diffMax.getSbp() - diffMax.getDbp());
        diffJsonObject.put("max", diffMaxJsonObject);
        JSONObject diffMinJsonObject = new JSONObject();
        diffMinJsonObject.put("sbp", diffMin == null ? 0 : diffMin.getSbp());
        diffMinJsonObject.put("dbp", diffMin == null ? 0 : diffMin.getDbp());
        diffMinJsonObject.put("diff", diffMin == null ? 0 : diffMin.getSbp() - diffMin.getDbp());
        diffJsonObject.put("min", diffMinJsonObject);
        // The average gap is sent exactly as queryBloodAvgDiff returns it.
        diffJsonObject.put("avg", diffAvg);
        jsonObject.put("diff", diffJsonObject);

        return jsonObject;
    }

    /**
     * Web client for the analyze page only. It shows loading on start, pushes data after load and
     * ignores load errors.
     */
    private class AnalyzeBrowserViewClient extends BrowserView.BrowserViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the analyze page does not appear.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load shows the loading indicator.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ignore repeated page-finished callbacks within 500 ms
            if(System.currentTimeMillis() - oldAnalyzePageFinished < 500) {
                return;
            }
            // The timestamp is stored before the delayed task is scheduled. Example: finishes at
            // 1000 ms and 1300 ms produce one run, while a finish at 1600 ms is accepted again.
            oldAnalyzePageFinished = System.currentTimeMillis();
            // Waits another 500 ms before sending data, after the latest finish callback accepted
            // by the 500 ms filter above.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                onAnalyzePageFinished();
            }, 500);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }
}
