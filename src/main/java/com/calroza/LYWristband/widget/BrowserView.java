/*
 * A WebView subclass that applies its settings in the constructor and ties pause, resume and
 * destruction to a LifecycleOwner. setLifecycleOwner registers the view as an observer. ON_RESUME
 * and ON_PAUSE forward to the WebView's own calls plus the timers, and ON_DESTROY unregisters the
 * view and runs onDestroy. BrowserViewClient keeps web schemes inside the view and hands other
 * schemes to the system, while BrowserChromeClient only holds the view it belongs to.
 */
package com.calroza.LYWristband.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 *    desc   : 基于原生 WebView 的浏览器：常用设置、跟随生命周期暂停/恢复/销毁
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(@NonNull Context context) {
        this(context, null);
    }

    public BrowserView(@NonNull Context context, AttributeSet attrs) {
        // Passing webViewStyle as the default style attribute keeps the platform WebView styling
        // when the view is inflated from XML.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        WebSettings settings = getSettings();
        // 允许执行 JS 代码、使用本地存储
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 允许网页打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许 https 页面加载 http 资源
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 不跟随系统字体缩放
        settings.setTextZoom(100);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        // With the wide viewport on, overview mode zooms out so the page fits the screen width.
        settings.setLoadWithOverviewMode(true);
        // 不显示缩放按钮
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }

    /**
     * 获取当前的 url（重定向前的原始地址优先）
     */
    @Override
    public String getUrl() {
        // getOriginalUrl gives the address first requested, before any redirect; it is returned
        // when present, and getUrl otherwise.
        String originalUrl = super.getOriginalUrl();
        // 避免开始时同时加载两个地址而导致的崩溃
        if (originalUrl != null) {
            return originalUrl;
        }
        return super.getUrl();
    }

    /**
     * 设置生命周期监听：页面暂停、恢复和销毁跟随宿主
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // resumeTimers and pauseTimers act on every WebView in the process, not only this
                // one.
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                pauseTimers();
                break;
            case ON_DESTROY:
                // The observer is removed first so that no later lifecycle event reaches the
                // destroyed view.
                source.getLifecycle().removeObserver(this);
                onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * 销毁 WebView
     */
    public void onDestroy() {
        // 停止加载网页
        stopLoading();
        // 清除历史记录
        clearHistory();
        // 取消监听引用
        setBrowserChromeClient(null);
        // A null client becomes a plain WebViewClient, so links keep loading inside this view.
        setBrowserViewClient(null);
        // 移除 WebView 所有的 View 对象
        removeAllViews();
        // 销毁此的 WebView 的内部状态
        destroy();
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        super.setWebViewClient(client != null ? client : new WebViewClient());
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * 网页加载回调：http/https 在当前页面打开，其它协议（电话、短信、应用跳转）交给系统
     */
    public static class BrowserViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A url with no scheme, such as a relative path, is left for the WebView to load.
            String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return false;
            }
            // Lowercasing makes "HTTPS" and "https" match alike.
            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                case "file":
                case "javascript":
                    // Returning false lets the WebView load the url itself.
                    return false;
                default:
                    // 跳转到其它应用（例如拨打电话、发送短信）
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is needed because the view's context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // 没有应用可以打开这个地址
                    }
                    // Returning true stops the WebView from loading the url, even when no app
                    // could open it.
                    return true;
            }
        }
    }

    /**
     * 网页内容回调（标题、图标、进度）
     */
    public static class BrowserChromeClient extends WebChromeClient {

        private final BrowserView mWebView;

        public BrowserChromeClient(BrowserView view) {
            mWebView = view;
            // Rejecting null here means getWebView never returns null.
            if (mWebView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
        }

        public BrowserView getWebView() {
            return mWebView;
        }
    }
}
