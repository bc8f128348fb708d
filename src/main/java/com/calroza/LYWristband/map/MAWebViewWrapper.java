/*
 * Implements the AMap IAMapWebView interface by passing each call unchanged to one MyWebView.
 * Through it the map SDK loads its page, runs scripts, registers JavaScript bridges, reads the
 * view size and adds child views on that WebView.
 */
package com.calroza.LYWristband.map;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.amap.api.maps.IAMapWebView;

/**
 * Hands a MyWebView to AMapWrapper, which draws the web map through these calls.
 */
public class MAWebViewWrapper implements IAMapWebView {
    /**
     * Width and height are read from this view, so it has to be the one actually laid out on
     * screen.
     */
    private final MyWebView webView;

    public MAWebViewWrapper(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    public int getWidth() {
        return webView.getWidth();
    }

    @Override
    public int getHeight() {
        return webView.getHeight();
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        webView.addView(view, params);
    }
}
