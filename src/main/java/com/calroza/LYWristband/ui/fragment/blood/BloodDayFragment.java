/*
 * Shows one day of stored blood pressure readings for the current device: the day's average, a
 * list of exception readings, a chart drawn by the base web page, and a collapsible analysis web
 * view, plus article and "more" rows loaded from a content API. Every date change goes through
 * changeDate, which stores the day in currTime, rechecks sync state and then refreshes each
 * section from the local database. The base page finishing its load starts the flow on today, and
 * the analysis page reloads its data once it finishes loading. The sections share did (the device
 * id), currTime and isSyncSucc, which gates whether the chart is drawn or a loading state is
 * shown.
 */
package com.calroza.LYWristband.ui.fragment.blood;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.blood.BloodChartEntity;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodLevelEntity;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.blood.BloodDataAllActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.adapter.ArticleAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodDayExceptionAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodMoreAdapter;
import com.calroza.LYWristband.ui.dialog.CalendarDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BloodDayFragment extends BaseWebFragment<HeartActivity> {

    private final String TAG = BloodDayFragment.class.getSimpleName();

    private TextView mDateTextView;
    private TextView mBloodAvgTextView;
    private TextView mBloodAvgLabelTextView;
    private TextView mCurrentTime;

    private View mNextView;
    private RecyclerView mExceptionRecyclerView;
    private BrowserView mAnalyzeBrowserView;
    private TextView mMoreAnalyzeTextView;
    private View mAnalyzeLineView;
    private View mWebviewAnalyzeLineView;

    private RecyclerView mArticleRecyclerView;
    private RecyclerView mMoreRecyclerView;
    private BloodDayExceptionAdapter mBloodDayExceptionAdapter;

    private Date date = new Date();

    /**
     * Device id read from MMKV in initView; it keys every database query and the per-device sync
     * preferences, and is 0 if none is stored.
     */
    private long did;
    /**
     * Epoch millis of the shown day; it can be any moment within the day, since every query takes
     * the day's start and end from it.
     */
    private long currTime;//当前选中日期
    /**
     * Cached result of isSyncSucc(); once true, syncSucc() ignores further sync notices until
     * changeDate recomputes it.
     */
    private boolean isSyncSucc;
    /**
     * Time of the last accepted analysis-page finish callback, used to drop repeats within 500 ms.
     */
    private long oldAnalyzePageFinished;

    public static BloodDayFragment newInstance() {
        return new BloodDayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_day_fragment;
    }

    @Override
    protected void initView() {
        // Read before super.initView() so did is already set when the base class's view setup
        // runs.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        super.initView();

        mDateTextView = findViewById(R.id.tv_date);
        mBloodAvgTextView = findViewById(R.id.tv_blood_avg);
        mBloodAvgLabelTextView = findViewById(R.id.tv_blood_avg_label);
        mBloodAvgLabelTextView.setText("当日血压平均值");
        mCurrentTime = findViewById(R.id.tv_current_time);
        mNextView = findViewById(R.id.iv_next);
        mExceptionRecyclerView = findViewById(R.id.rv_exception);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mExceptionRecyclerView.setLayoutManager(layoutManager);
        // Horizontal dividers 0.69dp high between exception rows.
        mExceptionRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        initAnalyzeBrowserView();

        mMoreAnalyzeTextView = findViewById(R.id.tv_more_analyze);
        mMoreAnalyzeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAnalyzeLineView = findViewById(R.id.v_analyze_line);
        mWebviewAnalyzeLineView = findViewById(R.id.v_webview_analyze_line);

        mArticleRecyclerView = findViewById(R.id.rv_article);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mArticleRecyclerView.setLayoutManager(linearLayoutManager);

        mMoreRecyclerView = findViewById(R.id.rv_more);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        mMoreRecyclerView.setLayoutManager(layoutManager1);

        // Only these four views route to onClick; the exception footer and list items have their
        // own listeners.
        setOnClickListener(R.id.iv_pre, R.id.iv_next, R.id.v_date, R.id.tv_more_analyze);

    }

    private void initAnalyzeBrowserView() {
        mAnalyzeBrowserView = findViewById(R.id.wv_analyze);
        mAnalyzeBrowserView.setLifecycleOwner(this);
        // Exposes this fragment to the analysis page's scripts under the name iot.
        mAnalyzeBrowserView.addJavascriptInterface(this, "iot");
        mAnalyzeBrowserView.setBrowserViewClient(new AnalyzeBrowserViewClient());
        mAnalyzeBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mAnalyzeBrowserView));
        mAnalyzeBrowserView.loadUrl("http://h5.health.example/#/bloodPressure/analyze/day");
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
                // The tag records the expanded state: null means collapsed, so the first tap
                // expands the web view and swaps the divider lines, and the next tap restores
                // them.
                if (mMoreAnalyzeTextView.getTag() == null) {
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
        }
    }

    private void preDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        // Calendar is lenient by default, so day 0 rolls back into the previous month, e.g. March
        // 1 becomes the last day of February.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        changeDate(calendar.getTimeInMillis());

    }

    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        // Day overflow likewise rolls forward, e.g. Jan 31 + 1 becomes Feb 1.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        changeDate(calendar.getTimeInMillis());
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        // The base page has loaded, so the chart can receive data; start on today.
        changeDate(System.currentTimeMillis());
    }

    /**
     * 同步成功
     */
    public void syncSucc() {
        // Once the shown day is known to be synced, later sync notices cause no extra refresh.
        if (isSyncSucc)
            return;
        if (isSyncSucc()) {
            isSyncSucc = true;
            // Posted to the UI thread because it updates views and web content, and it reloads the
            // same day so the chart replaces the loading state.
            ThreadUtils.runOnUiThread(() -> changeDate(currTime));
        }
    }

    /**
     * 是否同步成功
     */
    private boolean isSyncSucc() {
        // A per-device flag saying the whole blood sync has finished makes every day ready.
        boolean isSyncSucc = MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false);
        if (isSyncSucc) {
            return true;
        }
        //当前显示的数据是未同步的的时间，直接显示空数据
        long recordTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0);
        // The stored record time is in seconds and currTime in millis, hence the factor of 1000;
        // e.g. a record time of 1,700,000,000 s compares against 1,700,000,000,000 ms, and any
        // earlier day is shown at once even if empty.
        if (currTime < recordTime * 1000) {
            return true;
        }
        //该天已同步成功了，直接显示
        long syncEndTime = MMKV.defaultMMKV().getLong("SYNC_BLOOD_START_TIME_" + did, 0);
        // A day whose start is at or after the stored per-device sync time is treated as ready;
        // with nothing stored the value is 0, so any day passes.
        if (TimeSUtils.getThisDayStartTime(currTime) >= syncEndTime) {
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        PostRequest postRequest = EasyHttp.post(this);
        // Content slot 2 supplies both the article banner and the "more" row.
        postRequest.api(new ContentConfigApi().setPosition(2)).request(new HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<ContentConfigApi.Bean> result) {
                // Each section has its own try so a missing field or an empty list (get(0) throws)
                // in one does not stop the other.
                try {
                    setBanner(result.getData().getArticleList().get(0).getType().getList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setMore(result.getData().getMoreList().get(0).getConfig());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setMore(List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> articleList) {
        // Empty or null input returns early and leaves any adapter already set in place.
        if (articleList == null || articleList.size() == 0) return;
        BloodMoreAdapter articleAdapter = new BloodMoreAdapter(articleList);
        mMoreRecyclerView.setAdapter(articleAdapter);
    }

    public void setBanner(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> bannerList) {
        if (bannerList == null || bannerList.size() == 0) return;
        ArticleAdapter articleAdapter = new ArticleAdapter(bannerList);
        mArticleRecyclerView.setAdapter(articleAdapter);
    }

    private void showCalendarDialog() {
        //获取所有有测量记录的天
        Map dayList = DBService.getInstance().queryBloodMarkList(did, 0);
        new CalendarDialog.Builder(getActivity())
                .setData(dayList)
                .setSelectCalendar(currTime)
                .setListener(new CalendarDialog.OnListener<Long>() {

                    @Override
                    public void onSelected(BaseDialog dialog, Long time) {
                        changeDate(time);
                    }
                }).show();
    }

    /**
     * Order matters: currTime must be set first because isSyncSucc(), the chart and the analysis
     * data all read it, and isSyncSucc must be recomputed before setChart checks it.
     */
    private void changeDate(long time) {
        setCurrentTime(time);
        isSyncSucc = isSyncSucc();
        BloodAvgEntity bloodAvgEntity = DBService.getInstance().queryBloodAvg(did, TimeSUtils.getThisDayStartTime(time), TimeSUtils.getThisDayEndTime(time));
        // Shown as systolic/diastolic, e.g. 120/80mmHg; the query result is used without a null
        // check.
        mBloodAvgTextView.setText(bloodAvgEntity.getSbp() + "/" + bloodAvgEntity.getDbp() + "mmHg");
        date.setTime(time);
        String ymd = TimeSUtils.getYMDDateFormat().format(date);
        showExceptionList(ymd);
        setChart(ymd);
        setAnalyzeData(getAnalyzeData());
    }

    private void setCurrentTime(long time) {
        // A repeated value returns early, leaving the next arrow as it is.
        if (currTime == time)
            return;
        currTime = time;
        // The next arrow is hidden on today so the user cannot step into the future; INVISIBLE
        // keeps its layout space.
        if (TimeUtils.isToday(currTime)) {
            mNextView.setVisibility(View.INVISIBLE);
        } else {
            mNextView.setVisibility(View.VISIBLE);
        }
    }

    private void setChart(String ymd) {
        LogUtils.i(TAG, "setChart()" + isSyncSucc);
        // Until the day is synced the chart is not drawn; syncSucc() later reloads it.
        if (!isSyncSucc) {
            showLoading();
            return;
        }
        setChartData(getChartData(ymd));
    }

    private String getChartData(String ymd) {
        List<BloodEntity> bbsj = DBService.getInstance().queryBloodChart(did, ymd);
        BloodChartEntity bloodChartEntity = new BloodChartEntity();
        // Readings are grouped into five-minute averages relative to the shown day.
        List<BloodEntity> fiveMinAvgBloodList = bloodChartEntity.fiveMinAvgList(bbsj, currTime);
        bloodChartEntity.setStartTime(TimeSUtils.getThisDayStartTime(currTime));
        // If no averaged list comes back, high and low stay unset and the JSON carries only the
        // start time.
        if (fiveMinAvgBloodList != null) {
            List<BloodChartEntity.HighDTO> highList = new ArrayList<>();
            bloodChartEntity.setHigh(highList);
            List<BloodChartEntity.LowDTO> lowList = new ArrayList<>();
            bloodChartEntity.setLow(lowList);
            for (BloodEntity bloodEntity : fiveMinAvgBloodList) {
                BloodChartEntity.HighDTO highDTO = new BloodChartEntity.HighDTO();
                // A zero reading becomes null so the chart gets an empty point rather than a zero
                // value.
                highDTO.setValue(bloodEntity.getSbp() == 0 ? null : bloodEntity.getSbp());
                highDTO.setTime(bloodEntity.getTime());
                highDTO.setAvg(bloodEntity.isAvg());
                highList.add(highDTO);

                BloodChartEntity.LowDTO lowDTO = new BloodChartEntity.LowDTO();
                lowDTO.setTime(bloodEntity.getTime());
                lowDTO.setValue(bloodEntity.getDbp() == 0 ? null : bloodEntity.getDbp());
                lowDTO.setAvg(bloodEntity.isAvg());
                lowList.add(lowDTO);
            }
        }
        return GsonUtils.toJson(bloodChartEntity);
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        Date date = new Date();
        date.setTime(startTime);
        setChartData(getChartData(TimeSUtils.getYMDDateFormat().format(date)));
    }

    @Override
    public void currentTime(long startTime, long endTime) {
        setCurrentTime(startTime);
        date.setTime(startTime);
        String day = "";
        if (TimeSUtils.isThisYear(startTime)) {
            day = TimeSUtils.getMDEChineseDateFormat().format(date);
        } else {
            day = TimeSUtils.getYMDEChineseDateFormat().format(date);
        }
        mDateTextView.setText(day);

        String hmStartTime = TimeSUtils.getHMDateFormat().format(date);
        // The shared date is reused, so the start label must be formatted before it is overwritten
        // with the end time.
        date.setTime(endTime);
        String hmEndTime = TimeSUtils.getHMDateFormat().format(date);
        mCurrentTime.setText(hmStartTime + "-" + hmEndTime);
    }

    private void showExceptionList(String ymd) {
        List<BloodEntity> list = DBService.getInstance().queryBloodException(did, ymd);
        // A null query result becomes an empty list so the adapter and size check below work.
        if (list == null)
            list = new ArrayList<>();

        // The adapter is made once and later given new lists, so its listeners and footer persist
        // between days.
        if (mBloodDayExceptionAdapter == null) {
            mBloodDayExceptionAdapter = new BloodDayExceptionAdapter(list);
            mExceptionRecyclerView.setAdapter(mBloodDayExceptionAdapter);
        } else
            mBloodDayExceptionAdapter.setList(list);
        // The footer is always cleared first so switching days never stacks footers.
        mBloodDayExceptionAdapter.removeAllFooterView();
        // Fewer than four exceptions need no "see all" footer.
        if (list.size() < 4)
            return;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.blood_day_exceptiion_footer, mExceptionRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                BloodDataAllActivity.start(getActivity(), "http://h5.health.example/#/bloodPressure/data/all", 2);
            }
        });
        TextView moreTextView = view.findViewById(R.id.tv_more);
        moreTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mBloodDayExceptionAdapter.addFooterView(view);
        // With four or more exceptions, tapping any row also opens the full data page.
        mBloodDayExceptionAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> BloodDataAllActivity.start(getActivity(), "http://h5.health.example/#/bloodPressure/data/all", 2));
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class reports for the status bar.
        return !super.isStatusBarEnabled();
    }

    @Override
    public String getWebUrl() {
        return "http://h5.health.example/#/bloodPressure/day";
    }

    private class AnalyzeBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the analysis page load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the loading state while the analysis page starts loading.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // ignore repeated finish callbacks within 500 ms
            if (System.currentTimeMillis() - oldAnalyzePageFinished < 500) {
                return;
            }
            // The 500 ms delay before pushing data gives the page's script time to be ready after
            // the finish callback.
            oldAnalyzePageFinished = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> BloodDayFragment.this.onAnalyzePageFinished(), 500);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

    }

    private void onAnalyzePageFinished() {
        setAnalyzeData(getAnalyzeData());
    }

    public void setAnalyzeData(String json) {
        LogUtils.i(BloodDayFragment.class.getSimpleName(), "json:" + json);
        // Calls the page's setAnalyzeData function with the JSON passed as a single-quoted string
        // literal.
        mAnalyzeBrowserView.loadUrl("javascript:setAnalyzeData('" + json + "')");
    }

    /**
     * 获取当日血压分析数据
     */
    private String getAnalyzeData() {
        // Produces {"level": {...}}; if building the levels throws, the object is returned without
        // the level key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", getLevelJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private JSONObject getLevelJSONObject() throws JSONException {
        // Counts and ratios for the shown day; with no entity every level reports count 0 and
        // ratio 0.0.
        BloodLevelEntity bloodLevelEntity = DBService.getInstance().queryBloodLevel(did, TimeSUtils.getThisDayStartTime(currTime), TimeSUtils.getThisDayEndTime(currTime));
        JSONObject jsonObject = new JSONObject();

        // Six keys, level_0 to level_5, each as {"count": n, "ratio": r}.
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
}
