// Stand-in for the AMap SDK (map host cannot be had here): the web view an AMapWrapper draws into.
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

public interface IAMapWebView {

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(WebViewClient client);

    int getWidth();

    int getHeight();

    void addView(View view, ViewGroup.LayoutParams params);
}
