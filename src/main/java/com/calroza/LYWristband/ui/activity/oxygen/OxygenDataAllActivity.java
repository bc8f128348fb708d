/*
 * Shows one device's blood-oxygen records in a web page, either all readings or only low ones,
 * depending on type. The page is loaded from the url extra and calls back into the activity
 * through the JavaScript object iot: getData returns the JSON for the current type and device, and
 * navigator opens a linked page. The web clients drive the progress bar, the pull-to-refresh
 * spinner and the status layout. Tapping the title offers a menu that switches type, retitles the
 * screen and loads the matching page.
 */
package com.calroza.LYWristband.ui.activity.oxygen;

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

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.js.NavigatorEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenDataAllEntity;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BasePopupWindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.CheckNet;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ConvertUtils;

/**
 * @ClassName : OxygenDataAllActivity
 * @Description : 血氧所有数据页面
 */
public final class OxygenDataAllActivity extends AppActivity implements StatusAction, com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    /**
     * 类型：全部数据
     */
    public static final int TYPE_ALL = 0;
    /**
     * 类型：异常数据
     */
    public static final int TYPE_EXCEPTION = 1;

    private static final String TAG = OxygenDataAllActivity.class.getSimpleName();
    private static final String EXTRA_DID = "did";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private ProgressBar progressBar;
    private BrowserView browserView;
    /**
     * type selects both the title and which JSON getData returns; it starts from the launch extra
     * and is overwritten by the title menu.
     */
    private int type;
    private long did;

    /**
     * 上次加载时间
     */
    private long lastLoadTime;

    @CheckNet
    @Log
    public static void start(Context context, long did, String url, int type) {
        // An empty url would leave nothing to load, so no screen is opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, OxygenDataAllActivity.class);
        intent.putExtra(EXTRA_DID, did);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void onPopupItemSelected(BasePopupWindow menu, int position, String name) {
        // List positions double as type values because the menu lists the two pages in TYPE_ALL,
        // TYPE_EXCEPTION order. The title is updated before the matching page loads; any other
        // position only sets an empty title.
        type = position;
        updateTitle();
        switch (position) {
            case TYPE_ALL:
                browserView.loadUrl("http://fn.iot.example/#/bloodOxygen/data/all");
                break;
            case TYPE_EXCEPTION:
                browserView.loadUrl("http://fn.iot.example/#/bloodOxygen/data/low");
                break;
        }
    }

    private boolean goBackIfPossible() {
        if (browserView != null && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return false;
    }

    private void onPageRefreshed() {

    }

    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the page; the spinner is stopped in onPageFinished.
        reloadWebView();
    }

    /**
     * 推送数据给网页
     */
    public void pushDataToWeb(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        LogUtils.i(OxygenDataAllActivity.class.getSimpleName(), "json:" + data);
        // 转义后放入 JS 单引号字符串
        String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
        browserView.loadUrl("javascript:setData('" + escaped + "')");
    }

    @CheckNet
    private void reloadWebView() {
        browserView.reload();
    }

    public class H5OxygenDayParams {

        private String time;
    }

    private void updateTitle() {
        String title;
        switch (type) {
            case TYPE_ALL:
                title = "所有数据";
                break;
            case TYPE_EXCEPTION:
                title = "较低血氧数据";
                break;
            default:
                title = "";
        }
        setTitle(title);
    }

    @Override
    public void initData() {
        // A missing device id falls back to 0.
        did = getLong(EXTRA_DID, 0);
        LogUtils.i(TAG, "did:" + did);
        type = getInt(EXTRA_TYPE);
        updateTitle();

        // The loading state is cleared by showComplete in onPageFinished, or replaced by the error
        // view from onReceivedError.
        showLoading();
        browserView.setBrowserViewClient(new AppBrowserViewClient());
        browserView.setBrowserChromeClient(new AppBrowserChromeClient(browserView));
        browserView.loadUrl(getString(EXTRA_URL));
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        // Exposes this activity to page scripts as iot; the page can call only the methods marked
        // @JavascriptInterface, getData and navigator.
        browserView.addJavascriptInterface(this, "iot");
        browserView.setLifecycleOwner(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 网页从APP获取数据
     */
    @JavascriptInterface
    public String getData() {
        String TAG = OxygenDataAllActivity.TAG;
        LogUtils.d(TAG, "getData() type:" + type);
        String json = null;
        // Calls from the page run on a WebView thread rather than the UI thread and read type and
        // did as last set. A type other than the two constants returns null to the page.
        switch (type) {
            case TYPE_ALL:
                json = OxygenDataAllEntity.getDataAllJson(did);
                break;
            case TYPE_EXCEPTION:
                json = OxygenDataAllEntity.getDataExceptionJson(did);
                break;
        }
        LogUtils.d(TAG, "getData() json:" + json);
        return json;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @JavascriptInterface
    public void navigator(String link) {
        LogUtils.i(TAG, "navigator(" + link + ")");
        if (StringUtils.isEmpty(link)) {
            return;
        }
        // The link is a JSON object and only its url field is used; a null parse result or an
        // empty url shows a toast instead of opening a page.
        NavigatorEntity entity = GsonUtils.fromJson(link, NavigatorEntity.class);
        if (entity == null || StringUtils.isEmpty(entity.getUrl())) {
            ToastUtils.showShort("数据错误");
            return;
        }
        BrowserCustomActivity.start(getContext(), entity.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once rather than stepping back through the page's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    @Override
    public void onTitleClick(TitleBar titleBar) {
        super.onTitleClick(titleBar);
        // The menu labels are in type order, so a pick maps straight to TYPE_ALL or
        // TYPE_EXCEPTION; the popup is shifted 24dp left of the title view.
        new ListPopup.Builder(getActivity())
                .setList("所有数据", "较低血氧数据")
                .setListener((menu, position, name) -> onPopupItemSelected(menu, position, name))
                .setXOffset(-ConvertUtils.dp2px(24))
                .showAsDropDown(titleBar.getTitleView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.oxygen_data_all_activity;
    }

    public class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        private AppBrowserViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress bar, refresh spinner and status view are reset on every finish callback,
            // before the time check below.
            progressBar.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            showComplete();

            // 500 毫秒内的多次回调只处理一次
            if (System.currentTimeMillis() - lastLoadTime < 500) {
                return;
            }
            // Only handled callbacks store their time. A finish at 1000 ms is handled; one at 1300
            // ms is 300 ms later and skipped above; one at 1600 ms is 600 ms after 1000 and
            // handled. The first always passes because the field starts at 0.
            lastLoadTime = System.currentTimeMillis();
            ThreadUtils.runOnUiThread(() -> onPageRefreshed());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The error view is shown through the status layout on the UI queue, and its retry action
         * calls reloadWebView.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 显示错误界面，点击重试时重新加载
            post(() -> showError(status -> reloadWebView()));
        }
    }

    public class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // A page icon replaces the title bar's right icon; a null icon leaves it unchanged.
            if (icon == null) {
                return;
            }
            setRightIcon(new BitmapDrawable(getResources(), icon));
        }
    }
}
