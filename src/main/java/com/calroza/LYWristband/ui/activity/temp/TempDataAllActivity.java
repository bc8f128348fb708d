/*
 * Shows a web page of all temperature data for the device id kept in MMKV, and feeds the page JSON
 * built by the local entity classes. start launches the page with a URL. initView exposes this
 * activity to page scripts under the name iot and hooks up pull-to-refresh, and initData reads the
 * current device id before loading the page. When a page finishes loading, a delayed call pushes
 * the all-data JSON into the page's setData function, and the page can call getTempDay to fetch
 * one day's data. Back presses step through the web history before closing the screen.
 */
package com.calroza.LYWristband.ui.activity.temp;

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

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.CheckNet;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.temp.TempDataAllEntity;
import com.calroza.LYWristband.entity.temp.TempDataDayEntity;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 所有数据
 */
public final class TempDataAllActivity extends AppActivity implements StatusAction, OnRefreshListener {
    private static final String TAG = TempDataAllActivity.class.getSimpleName();
    private static final String INTENT_KEY_IN_URL = "url";

    /**
     * 启动浏览器
     */
    @CheckNet
    @Log
    public static void start(Context context, String url) {
        // An empty or null URL launches nothing, so callers need no check of their own.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent starter = new Intent(context, TempDataAllActivity.class);
        starter.putExtra(INTENT_KEY_IN_URL, url);
        // Starting an activity from a context that is not an activity, such as an application or
        // service, requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;
    /**
     * Time in milliseconds of the last page finish that was acted on; finish callbacks arriving
     * within 500 ms of it are dropped.
     */
    private long oldWebPageFinished = 0;

    /**
     * Device id read from MMKV in initData, 0 when none is stored; both the all-data JSON and the
     * per-day lookups query by it.
     */
    private long did;
    private int type;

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
        // Makes the @JavascriptInterface methods of this activity, here getTempDay, callable from
        // page scripts through the global object iot.
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setLifecycleOwner(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The id must be read before loadUrl, since onWebPageFinished and getTempDay both depend
        // on it.
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        setTitle("所有数据");
        showLoading();
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // Reads the extra under the same key that start stores the URL under.
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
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
            setTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon == null) {
                return;
            }
            setRightIcon(new BitmapDrawable(getResources(), icon));
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error is moved onto the main thread with post before the status layout is
            // touched; its retry action reloads through onRefresh.
            post(() -> {
                showError(v -> onRefresh(mRefreshLayout));
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Every finish stops the refresh spinner and the loading state, including finishes
            // that the check below then ignores.
            mRefreshLayout.finishRefresh();
            showComplete();

            // A finish less than 500 ms after the last handled one is ignored: finishes at 0 ms
            // and 300 ms push data once, while a further finish at 600 ms would push again. The
            // push itself runs another 500 ms later on the UI thread.
            if (System.currentTimeMillis() - oldWebPageFinished < 500) return;
            oldWebPageFinished = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                onWebPageFinished();
            }, 500);
        }
    }

    private void onWebPageFinished() {
        setData(TempDataAllEntity.getDataAllJson(did));
    }

    /**
     * Calls the page's setData function with the JSON wrapped in single quotes; empty input is
     * dropped, so the page gets no call when the entity returns nothing.
     */
    public void setData(String json) {
        if (StringUtils.isEmpty(json)) return;
        LogUtils.i(TAG, "json:" + json);
        mBrowserView.loadUrl("javascript:setData('" + json + "')");
    }

    /**
     * 左项点击事件
     */
    @Override
    public void onLeftClick(TitleBar titleBar) {
        if (!onBack()) {
            finish();
        }
    }

    /**
     * 处理返回键
     *
     * @return          是否处理成功
     */
    private boolean onBack() {
        // Returns true only when the web view had history to go back to; otherwise both the title
        // bar and the back key fall through to closing the activity.
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            // 加载上一个页面
            mBrowserView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    /**
     * Pull-to-refresh reloads the current page, and the finishRefresh in onPageFinished then stops
     * the spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    /**
     * Called from page scripts as iot.getTempDay with JSON holding a time field;
     * JavascriptInterface calls run on a web view background thread, not the UI thread. Returns
     * the JSON for that day and the current device, or an empty string when the input is empty or
     * parses to null.
     */
    @JavascriptInterface
    public String getTempDay(String json) {
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShort("数据错误");
            return "";
        }
        TempDay tempDay = GsonUtils.fromJson(json, TempDay.class);
        if (tempDay == null) {
            LogUtils.i(TAG, "tempDay == null");
            return "";
        }
        String result = TempDataDayEntity.getDataDayJson(did, tempDay.time);
        LogUtils.i(TAG, "result:" + result);
        return result;
    }

    /**
     * Gson target for the getTempDay argument; only its time field is read.
     */
    class TempDay {
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
