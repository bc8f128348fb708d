/*
 * A WebView subclass that turns on JavaScript and DOM storage at construction, so pages loaded in
 * it, such as the web map, can run scripts and use web storage.
 */
package com.calroza.LYWristband.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView the web map (AMapWrapper) draws in.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        // Passes the platform webViewStyle to the three-argument constructor, so the settings are
        // applied whether the view comes from code or from a layout.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
