/*
 * Shows a device's health page in a BrowserView, starts history syncs for that device, and answers
 * the page's data requests from the local database. initData reads the device id, record time and
 * nickname from the intent, registers this activity as the JavaScript object "iot" and loads the
 * page. It then starts a temperature, blood or heart history sync for each of those whose
 * per-device MMKV flag is not yet set. The page calls getData for marks in a time range and
 * getHeartData for one day's heart chart. The calendar button opens DeviceCalendarActivity with
 * the same three extras, and the more button opens a popup whose single entry leads to settings.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.CheckNet;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.data.SyncBlood;
import com.calroza.LYWristband.data.SyncHeart;
import com.calroza.LYWristband.data.SyncTemp;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodChartMarkEntity;
import com.calroza.LYWristband.entity.heart.HeartChartEntity;
import com.calroza.LYWristband.entity.heart.HeartChartMarkEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.temp.TempChartMarkEntity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BasePopupWindow;
import com.tencent.mmkv.MMKV;

import java.text.ParseException;
import java.util.List;

public final class DeviceDetailsActivity extends AppActivity implements StatusAction {

    private static final String TAG = DeviceDetailsActivity.class.getSimpleName();

    private static final String INTENT_KEY_IN_NICKNAME = "nickname";
    private static final String INTENT_KEY_IN_RECORDTIME = "recordTime";
    private static final String INTENT_KEY_IN_DID = "did";

    /**
     * The extras use the keys that initData reads. FLAG_ACTIVITY_NEW_TASK is added only when
     * context is not an Activity, because Android refuses the launch from such a context without
     * it.
     */
    public static void start(Context context, long did, String nickname, long recordTime) {
        Intent intent = new Intent(context, DeviceDetailsActivity.class);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        intent.putExtra(INTENT_KEY_IN_RECORDTIME, recordTime);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private StatusLayout mStatusLayout;
    private BrowserView mBrowserView;

    /**
     * Set once in initData. onClick forwards all three to the calendar screen, so nickname is kept
     * here as well as shown in the title.
     */
    private long did;
    private long recordTime;
    private String nickname;

    @Override
    protected int getLayoutId() {
        return R.layout.device_details_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.statuslayout);
        mBrowserView = findViewById(R.id.browserView);
        mBrowserView.setLifecycleOwner(this);

        // Both buttons are handled in onClick below.
        setOnClickListener(R.id.btn_calendar, R.id.btn_more);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_calendar:
                // Passes the same id, nickname and record time, so the calendar screen shows the
                // same device under the same title.
                DeviceCalendarActivity.start(DeviceDetailsActivity.this, did, nickname, recordTime);
                break;
            case R.id.btn_more:
                // The list holds one entry, so position 0 is the only selection, and it opens
                // SettingActivity.
                new ListPopup.Builder(getActivity())
                        .setList("设置")
                        .setListener(new ListPopup.OnListener<String>() {
                            @Override
                            public void onSelected(BasePopupWindow popupWindow, int position, String data) {
                                if (position == 0) {
                                    SettingActivity.start(getActivity());
                                }
                            }
                        })
                        .showAsDropDown(view);
                break;
        }
    }

    @Override
    protected void initData() {
        // These must be set before loadUrl, because the page may call getData or getHeartData as
        // soon as its script runs.
        did = getLong(INTENT_KEY_IN_DID);
        recordTime = getLong(INTENT_KEY_IN_RECORDTIME);
        nickname = getString(INTENT_KEY_IN_NICKNAME);
        setTitle(nickname + "健康信息");

        // The loading state lasts until onPageFinished shows the content or onReceivedError shows
        // the error view.
        showLoading();
        // Must come before loadUrl so the page finds iot.getData and iot.getHeartData when it
        // starts.
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl("http://h5.wristband.example/#/personalDetails");

        // 同步历史 记录
        if (!MMKV.defaultMMKV().getBoolean("SP_TEMP_SYNC_FINISHED_" + did, false)) {
            // Runs only while this device's temperature flag is false. A missing key reads as
            // false, so a device with no stored flag always starts a sync. The empty callback
            // means nothing here waits for the sync or reacts to it.
            SyncTemp.getInstance().syncHistory(DeviceDetailsActivity.this, did, () -> {});
        }
        // Each flag key is a fixed prefix plus the device id, so sync state is tracked per device
        // and per data type; this code only reads the flags.
        if (!MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false)) {
            SyncBlood.getInstance().syncHistory(DeviceDetailsActivity.this, did, () -> {});
        }
        if (!MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + did, false)) {
            SyncHeart.getInstance().syncHistory(DeviceDetailsActivity.this, did, () -> {});
        }
    }

    // iot.getData
    @JavascriptInterface
    public String getData(String params) {
        // WebView runs this on its own background thread. params is JSON such as
        // {"startTime":1000,"endTime":5000}, and the reply is a JSON string.
        LogUtils.i(TAG, "getData(" + params + ")");
        // A null or empty argument returns an empty string rather than JSON, and no query runs.
        if (StringUtils.isEmpty(params)) {
            return "";
        }
        // Gson maps the keys startTime and endTime onto the fields of the same names; a missing
        // key leaves its field at 0.
        H5DataParams params1 = GsonUtils.fromJson(params, H5DataParams.class);
        // The three queries share the device id and time range, so the blood, heart and
        // temperature lists describe the same window.
        List<BloodChartMarkEntity> bloodList = DBService.getInstance().queryBloodMarkList(did, params1.startTime,
                params1.endTime);
        List<HeartChartMarkEntity> heartList = DBService.getInstance().queryHeartMarkList(did, params1.startTime,
                params1.endTime);
        List<TempChartMarkEntity> tempList = DBService.getInstance().queryTempMark(did, params1.startTime,
                params1.endTime);
        ChartData data = new ChartData();
        // Taken from the intent and passed through unchanged, next to the queried marks.
        data.recordTime = recordTime;

        data.blood = bloodList;
        data.heart = heartList;
        data.temp = tempList;
        String result = GsonUtils.toJson(data);
        LogUtils.i(TAG, "result:" + result);
        return result;
    }

    @JavascriptInterface
    public String getHeartData(String params) {
        // Returns one day's heart chart. params is JSON with a single "time" key holding a day
        // string in the date part of the formatter's pattern.
        LogUtils.i(TAG, "getHeartData(" + params + ")");
        if (StringUtils.isEmpty(params)) {
            return "";
        }
        // A null or empty argument returns before this point, so parsing only happens for
        // non-empty input.
        H5HeartDataParams params1 = GsonUtils.fromJson(params, H5HeartDataParams.class);
        // The database query receives the raw day string from the page.
        List<HeartEntity> heartList = DBService.getInstance().queryHeartChart(did, params1.time);
        HeartChartEntity chart = new HeartChartEntity<>();
        try {
            // Appending " 00:00:00" makes the day string a full date-time that the formatter can
            // parse, so the chart starts at midnight of that day. If parsing fails, the stack
            // trace is printed, no start time is set here, and the chart is still built and
            // returned.
            chart.setStartTime(TimeSUtils.getYMDHMSDateFormat().parse(params1.time + " 00:00:00").getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The same heartList goes through convertHeartList with 5, then addNullHeartList, then
        // heart2ChartDataList for setNormal, in that order.
        chart.convertHeartList(heartList, 5);
        chart.addNullHeartList(heartList);

        chart.setNormal(chart.heart2ChartDataList(heartList));
        // The whole chart object, including its start time, is serialized as the reply.
        String result = GsonUtils.toJson(chart);
        LogUtils.i(TAG, "result:" + result);
        return result;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Steps back in the page history first and finishes the activity only when there is no
        // earlier page.
        if (!onBack()) {
            finish();
        }
    }

    /**
     * 网页可后退时返回上一页
     */
    private boolean onBack() {
        // True only when navigation happened; the null check guards calls made before initView.
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only after a successful page-history step; otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新加载当前页面
     */
    @CheckNet
    private void reload() {
        // Invoked by the retry action of the error view from onReceivedError.
        mBrowserView.reload();
    }

    /**
     * getData request; field names must match the JSON keys the page sends.
     */
    class H5DataParams {
        private long startTime;
        private long endTime;
    }

    /**
     * getHeartData request; time is the day string that is concatenated with " 00:00:00" before
     * parsing.
     */
    class H5HeartDataParams {
        private String time;
    }

    /**
     * getData reply; Gson writes these field names as the JSON keys the page reads.
     */
    class ChartData {
        private List<BloodChartMarkEntity> blood;
        private List<HeartChartMarkEntity> heart;
        private List<TempChartMarkEntity> temp;
        private long recordTime;
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i(TAG, "onPageFinished(" + url + ")");
            // Ends the loading state shown in initData.
            showComplete();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Posted, so the error view appears later from the UI message queue; its retry
            // listener calls reload.
            post(() -> showError(listener -> reload()));
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {


        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only values above 90 are logged; nothing else reacts to progress.
            if (newProgress > 90) {
                LogUtils.i(TAG, "newProgress:" + newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

}
