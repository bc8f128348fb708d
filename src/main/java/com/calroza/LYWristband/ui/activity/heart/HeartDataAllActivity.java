/*
 * Shows a heart-rate web page in a BrowserView and feeds it JSON built from stored records for the
 * current device. initData reads the device id from MMKV and the type extra, sets a title, and
 * loads the URL. When a page finishes loading, the view client waits 500 ms and calls the page's
 * JavaScript setData with all-data JSON when type is 1, and exception JSON otherwise. The page can
 * call back through the "iot" bridge for per-day or time-range JSON for the same device id. Back
 * presses step through the web history before closing, and pull-to-refresh and the error view both
 * reload the page.
 */
package com.calroza.LYWristband.ui.activity.heart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.CheckNet;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.heart.HeartDataAllEntity;
import com.calroza.LYWristband.entity.heart.HeartDataDayEntity;
import com.calroza.LYWristband.entity.heart.HeartDataExceptionEntity;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

public final class HeartDataAllActivity extends AppActivity implements StatusAction, OnRefreshListener {
    private static final String TAG = HeartDataAllActivity.class.getSimpleName();

    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TYPE = "type";

    /**
     * Returns without launching when the url is null or empty. FLAG_ACTIVITY_NEW_TASK is added for
     * a non-Activity context, which Android requires when an activity is started from outside an
     * activity.
     */
    @CheckNet
    @Log
    public static void start(Context context, String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, HeartDataAllActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra(INTENT_KEY_IN_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 状态布局
     */
    private StatusLayout mStatusLayout;

    /**
     * 进度条布局
     */
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * 浏览器视图
     */
    private BrowserView mBrowserView;

    /**
     * Taken from the intent. 0, 1 and 2 pick a fixed title, and only 1 selects all-data JSON in
     * onWebPageFinished; every other value sends exception JSON.
     */
    private int type;

    /**
     * Device id read from the MMKV key "SP_CURR_DID", or 0 when that key is absent; used by the
     * data push and by both bridge methods.
     */
    private long did;

    @Override
    protected int getLayoutId() {
        return R.layout.temp_data_all_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);
        // Exposes this activity to page scripts as the JavaScript object "iot", so the page can
        // call its @JavascriptInterface methods.
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setLifecycleOwner(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        MMKV mmkv = MMKV.defaultMMKV();
        did = mmkv.getLong("SP_CURR_DID", 0);
        LogUtils.i(TAG,"did:" + did);
        type = getInt(INTENT_KEY_IN_TYPE);
        setTitle();
        showLoading();
        // The clients are set before loadUrl, so the first page's start, finish, error and title
        // callbacks reach them.
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    /**
     * Types other than 0, 1 and 2 keep the existing title. A page title later received by
     * onReceivedTitle replaces whichever title is set here.
     */
    private void setTitle() {
        switch (type) {
            case 0:
                setTitle("心率过低");
                break;
            case 1:
                setTitle("所有数据");
                break;
            case 2:
                setTitle("心率过高");
                break;
            default:
                break;
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        if (!onBack()) {
            finish();
        }
    }

    /**
     * Returns true only when it stepped back in the web history, so the title-bar back and the
     * hardware back key close the activity only once no history is left.
     */
    private boolean onBack() {
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新加载页面
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Posted so that showError runs through the activity's message queue; tapping the
            // error view reloads the page.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 隐藏进度条
            mProgressBar.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            showComplete();

            // 500 毫秒内重复的加载完成回调不再推送数据
            if (System.currentTimeMillis() - oldWebPageFinished < 500) {
                return;
            }
            oldWebPageFinished = System.currentTimeMillis();
            // The push is delayed a further 500 ms after the page reports it has finished.
            ThreadUtils.runOnUiThreadDelayed(() -> onWebPageFinished(), 500);
        }
    }

    /**
     * Time of the last accepted page-finish callback; it starts at 0, so the first finish always
     * passes the check.
     */
    private long oldWebPageFinished;

    private void onWebPageFinished() {
        setData(type == 1 ? HeartDataAllEntity.getDataJson(did, type) : HeartDataExceptionEntity.getDataJson(did, type));
    }

    /**
     * Null or empty data is ignored. Backslashes are doubled before quotes are escaped, so the
     * backslash added before a quote is not doubled again. Example: a'b\c becomes a\'b\\c inside
     * the single-quoted JavaScript string literal.
     */
    public void setData(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        LogUtils.i(HeartDataAllActivity.class.getSimpleName(), "json:" + data);
        String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
        mBrowserView.loadUrl("javascript:setData('" + escaped + "')");
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title == null) {
                return;
            }
            HeartDataAllActivity.this.setTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon == null) {
                return;
            }
            // Shows the page favicon as the title bar's right icon; a null icon leaves the current
            // one.
            setRightIcon(new BitmapDrawable(getResources(), icon));
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * Gson target for getHeartDay's argument; only its "time" value is passed on.
     */
    class HeartDay {
        private String time;
    }

    /**
     * Called from page script on the WebView's bridge thread, not the UI thread. Empty input shows
     * a toast and returns ""; if parsing yields null, it returns "". Otherwise it returns the day
     * JSON for did and the parsed time.
     */
    @JavascriptInterface
    public String getHeartDay(String json) {
        LogUtils.i(TAG,"getHeartDay(" + json + ")");
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShort("数据错误");
            return "";
        }
        HeartDay heartDay = GsonUtils.fromJson(json, HeartDay.class);
        if (heartDay == null) {
            LogUtils.i(TAG, "heartDay == null");
            return "";
        }
        String result = HeartDataDayEntity.getDataDayJson(did, heartDay.time);
        LogUtils.i(TAG, "result:" + result);
        return result;
    }

    /**
     * Gson target for getHeartDetail; fields missing from the JSON stay 0.
     */
    class HeartDetail {
        @SerializedName("startTime")
        private long startTime;
        @SerializedName("endTime")
        private long endTime;
    }

    /**
     * Applies the same empty and null checks as getHeartDay, then returns JSON for did covering
     * startTime to endTime.
     */
    @JavascriptInterface
    public String getHeartDetail(String json) {
        LogUtils.i(TAG,"getHeartDetail(" + json + ")");
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShort("数据错误");
            return "";
        }
        HeartDetail heartDetail = GsonUtils.fromJson(json, HeartDetail.class);
        if (heartDetail == null) {
            LogUtils.i(TAG, "getHeartDetail == null");
            return "";
        }
        String result = HeartDataDayEntity.getDataDayJson(did, heartDetail.startTime, heartDetail.endTime);
        LogUtils.i(TAG, "result:" + result);
        return result;
    }
}
