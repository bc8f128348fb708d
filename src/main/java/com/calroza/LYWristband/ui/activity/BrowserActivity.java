/*
 * Shows a single web page in a BrowserView. start puts the URL in the intent, initView wires a
 * WebChromeClient that copies each received page title into the screen title, and initData loads
 * the URL. Back walks the page history first and closes the screen only when no history is left.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.widget.BrowserView;

/**
 *    desc   : 浏览器界面：打开一个网页，标题跟随网页
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private BrowserView mBrowserView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the value that start stored under the url key, not a string resource.
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two Back presses return to the first page and a
        // third closes the screen.
        if (mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
