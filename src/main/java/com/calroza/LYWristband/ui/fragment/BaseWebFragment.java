/*
 * Hosts a web chart page in a BrowserView inside a title-bar fragment and bridges it to Java in
 * both directions. initView sets up the view and registers this fragment as the script object
 * "iot", and initData loads the subclass URL. The page calls getData or currentTime with a JSON
 * time range, which is parsed into a TimeEntity and passed to the subclass's abstract handlers on
 * the UI thread. Subclasses push results back with setChartData, which calls the page's setData
 * function.
 */
package com.calroza.LYWristband.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.TitleBarFragment;
import com.calroza.LYWristband.entity.TimeEntity;
import com.calroza.LYWristband.widget.BrowserView;

import org.json.JSONObject;

public abstract class BaseWebFragment<A extends AppActivity> extends TitleBarFragment<A> {

    private final String TAG = BaseWebFragment.class.getSimpleName();

    private BrowserView mBrowserView;

    @Override
    protected void initView() {

        mBrowserView = findViewById(R.id.browserView);
        mBrowserView.setLifecycleOwner(this);
        // Page scripts can call the @JavascriptInterface methods below as iot.getData(...) and
        // iot.currentTime(...).
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mBrowserView));
    }

    @Override
    protected void initData() {
        mBrowserView.loadUrl(getWebUrl());
    }

    public abstract String getWebUrl();
    public abstract void getChartData(long startTime, long endTime);
    public abstract void currentTime(long startTime, long endTime);

    public void setWebUrl(String url) {
        mBrowserView.loadUrl(url);
    }

    public void setChartData(String json) {
        LogUtils.i(BaseWebFragment.class.getSimpleName(), "json:" + json);
        // pass the data as a properly escaped JS string literal
        mBrowserView.loadUrl("javascript:setData(" + JSONObject.quote(json) + ")");
    }

    public void showLoading() {
        mBrowserView.loadUrl("javascript:showLoading()");
    }

    public void onWebPageFinished() {
        LogUtils.i(TAG, "onWebPageFinished()");
    }

    /**
     * Time of the last onPageFinished callback that was let through; it starts at 0, so the first
     * callback always passes.
     */
    private long oldWebPageFinished;

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // load errors are ignored
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // 防止多次回调页面加载完成的问题
            if (System.currentTimeMillis() - oldWebPageFinished < 500) {
                return;
            }
            // A second callback within 500 ms is dropped. For example, callbacks at 1000 and 1300
            // ms run onWebPageFinished once, at about 1500 ms.
            oldWebPageFinished = System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                onWebPageFinished();
            }, 500);
        }
    }


    @JavascriptInterface
    public void getData(String json) {
        // Runs on the WebView's bridge thread, so the check and parsing happen there and only the
        // subclass call is posted to the UI thread.
        LogUtils.i(TAG, "getData(" + json + ")");
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShort("数据错误");
            return;
        }
        try {
            TimeEntity entity = GsonUtils.fromJson(json, TimeEntity.class);
            ThreadUtils.runOnUiThread(() -> getChartData(entity.getStartTime(), entity.getEndTime()));
        } catch (Exception e) {
            // Malformed JSON is only logged, so no toast is shown, unlike an empty payload.
            LogUtils.e(TAG, e);
        }
    }

    @JavascriptInterface
    public void currentTime(String json) {
        LogUtils.i(TAG, "currentTime(" + json + ")");
        // The empty check, the toast and the parsing all run on the UI thread here, unlike
        // getData.
        ThreadUtils.runOnUiThread(() -> {
            if (StringUtils.isEmpty(json)) {
                ToastUtils.showShort("数据错误");
                return;
            }
            try {
                TimeEntity entity = GsonUtils.fromJson(json, TimeEntity.class);
                currentTime(entity.getStartTime(), entity.getEndTime());
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        });
    }
}
