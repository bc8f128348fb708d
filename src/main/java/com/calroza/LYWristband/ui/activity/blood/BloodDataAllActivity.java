/*
 * Hosts a web chart page of blood-pressure records and feeds it local data. After a page load, the
 * activity builds a JSON string for the current filter type and device id, then injects it by
 * calling the page's setData function. The page can also call back through the iot JavaScript
 * bridge to ask for abnormal records of a given kind. The type field, set at start or from the
 * title menu, drives the title text, the URL that is loaded and which JSON is sent. The two
 * browser client classes drive the progress bar, error view and refresh end, while the back key
 * and left title button first step back through web history.
 */
package com.calroza.LYWristband.ui.activity.blood;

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

import com.blankj.utilcode.util.ConvertUtils;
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
import com.calroza.LYWristband.entity.blood.BloodDataAllEntity;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

public final class BloodDataAllActivity extends AppActivity
        implements StatusAction, OnRefreshListener {

    /**
     * Filter values for the type extra and field; they equal the title menu positions 0, 1 and 2,
     * because onTitleClick assigns the position straight to type.
     */
    public static final int TYPE_DATA_ALL = 0;

    public static final int TYPE_DATA_NORMAL = 1;
    public static final int TYPE_DATA_EXCEPTION = 2;

    private static final String TAG = BloodDataAllActivity.class.getSimpleName();

    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TYPE = "type";

    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;
    private ProgressBar mProgressBar;
    private StatusLayout mStatusLayout;

    private int type;
    /**
     * Device id read from MMKV in initData, 0 when absent, and passed to every JSON query.
     */
    private long did;

    @CheckNet
    @Log
    public static void start(Context context, String url, int type) {
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BloodDataAllActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra(INTENT_KEY_IN_TYPE, type);

        // A context that is not an Activity has no task to launch into, so the new-task flag is
        // added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_data_all_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);
        // Exposes this activity's @JavascriptInterface methods, here getExceptionData, to page
        // scripts as the global object iot.
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setLifecycleOwner(this);
        // Pull-to-refresh calls onRefresh, which reloads the current page.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onTitleClick(TitleBar titleBar) {
        super.onTitleClick(titleBar);
        new ListPopup.Builder(getActivity())
                .setList("所有数据",
                        "血压正常数据",
                        "血压异常数据")
                .setListener((ListPopup.OnListener<String>) (popupWindow, position, title) -> {
                    // The position is stored as the type, so the menu order must match the TYPE_
                    // constants. Normal data reuses the all-records page and differs only in the
                    // JSON that is injected after loading.
                    type = position;
                    setTitle();
                    switch (position) {
                        case 0: //所有数据
                        case TYPE_DATA_NORMAL: //正常数据
                            mBrowserView.loadUrl("http://charts.vendor.example/#/bloodPressure/data/all");
                            break;
                        case TYPE_DATA_EXCEPTION: //异常数据
                            mBrowserView.loadUrl("http://charts.vendor.example/#/bloodPressure/data/abnormal");
                            break;
                    }
                })
                .setXOffset(-ConvertUtils.dp2px(24f))
                .showAsDropDown(titleBar.getTitleView());
    }

    @Override
    protected void initData() {
        did = MMKV.defaultMMKV().getLong("SP_CURR_DID", 0);
        // The type passed to start picks the title and, after the first load, which JSON is sent
        // to the page.
        type = getInt(INTENT_KEY_IN_TYPE);
        setTitle();
        // 开启加载动画
        showLoading();
        // 设置浏览器视图客户端
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        // Both clients are set before the first loadUrl, so the progress, error and finish
        // callbacks cover that load too.
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // 加载网页
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    /**
     * Any type other than 0, 1 or 2 leaves the title empty.
     */
    private void setTitle() {
        String titleStr = "";
        switch (type) {
            case 0:
                titleStr = "所有数据";
                break;
            case TYPE_DATA_NORMAL:
                titleStr = "血压正常数据";
                break;
            case TYPE_DATA_EXCEPTION:
                titleStr = "血压异常数据";
                break;
        }
        setTitle(titleStr);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Back first steps through the web history; the activity finishes only when there is no
        // earlier page.
        if (onBack()) {
            return;
        }
        finish();
    }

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
     * 重新加载
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    /**
     * Time of the last accepted page-finished event, used to debounce data injection.
     */
    private long oldWebPageFinished;

    /**
     * Picks the JSON for the current type and device. Abnormal data is queried here with -1 as the
     * kind, while page requests through getExceptionData pass a specific kind.
     */
    private void onWebPageFinished() {
        String str = null;
        switch (type) {
            case 0:
                str = BloodDataAllEntity.getDataAllJson(did);
                break;
            case TYPE_DATA_NORMAL:
                //正常数据
                str = BloodDataAllEntity.getDataNormalJson(did);
                break;
            case TYPE_DATA_EXCEPTION:
                str = BloodDataAllEntity.getDataExceptionJson(did, -1);
                break;
        }
        setData(str);
    }

    /**
     * 转义字符串中的反斜杠和单引号，否则JS字符串拼接会出错
     * @param jsonStr
     */
    public void setData(String jsonStr) {
        // Null or empty JSON injects nothing, so the page keeps whatever it already shows.
        if (StringUtils.isEmpty(jsonStr)) {
            return;
        }
        LogUtils.i(BloodDataAllActivity.class.getSimpleName(), "json:" + jsonStr);
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled as well. For example, a'b\c becomes a\'b\\c,
        // which the single-quoted JS literal reads back as a'b\c.
        String escaped = jsonStr.replace("\\", "\\\\").replace("'", "\\'");
        // Calls the page's global setData function with the JSON passed as a single-quoted string
        // literal.
        mBrowserView.loadUrl("javascript:setData('" + escaped + "')");
    }

    @JavascriptInterface
    public String getExceptionData(String json) {
        LogUtils.i(TAG, "getExceptionData(" + json + ")");
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShort("数据错误");
            return "";
        }
        ExceptionType exceptionType = GsonUtils.fromJson(json, ExceptionType.class);
        LogUtils.i(TAG, "exceptionType:" + exceptionType);
        if (exceptionType == null) {
            LogUtils.i(TAG, "exceptionType == null");
            return "";
        }
        String resultStr = BloodDataAllEntity.getDataExceptionJson(did, exceptionType.getType());

        LogUtils.i(TAG, "result:" + resultStr);
        return resultStr;
    }

    /**
     * Gson target for the bridge argument; only the type key is read.
     */
    class ExceptionType {
        @SerializedName("type")
        private Integer type;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    /**
     * 浏览器视图客户端
     */
    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {
        /**
         * 加载失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error view through post, and its retry action reloads the page.
            post(() -> showError(listener -> reload()));
        }

        /**
         * 开始加载此网页
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * 完成加载此网页
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress, refresh and loading state are cleared on every finish event, before the
            // debounce check below.
            mProgressBar.setVisibility(View.GONE);
            // 结束刷新
            mRefreshLayout.finishRefresh();
            // 显示加载完成
            showComplete();

            // Finish events that come within 500 ms of the last accepted one are dropped, and each
            // accepted event injects data 500 ms later. For example, with events at 1000, 1300 and
            // 1600 ms, 1000 is accepted, 1300 is dropped and 1600 is accepted, so setData runs
            // twice.
            if (System.currentTimeMillis() - oldWebPageFinished < 500) {
                return;
            }
            oldWebPageFinished = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                onWebPageFinished();
            }, 500);
        }
    }

    /**
     * 浏览器视图客户端
     */
    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        /**
         * 网页图标发生变化
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // 设置标题icon
            if (icon == null) {
                return;
            }
            // Shows the page favicon as the title bar's right icon; a null icon leaves the current
            // one in place.
            setRightIcon(new BitmapDrawable(getResources(), icon));
        }

        /**
         * 标题发生变化
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 保留本地设置的标题
        }

        /**
         * 进度发生变化
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 and drives the bar that onPageStarted shows and
            // onPageFinished hides.
            mProgressBar.setProgress(newProgress);
        }
    }

}
