/*
 * Routes in-app links. A URL with the aidaapp scheme is opened in DeeplinkActivity, and any other
 * URL is left to the caller, as the boolean result shows.
 */
package com.calroza.LYWristband.other;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.calroza.LYWristband.ui.activity.DeeplinkActivity;

/**
 * 应用内链接（aidaapp://open/...）交给 DeeplinkActivity 打开；其它链接不处理
 */
public final class LinkRouter {

    public static final String SCHEME = "aidaapp";

    private LinkRouter() {}

    /**
     * @return 是否是应用内链接并已打开
     */
    public static boolean open(String url) {
        // Null or empty input counts as not handled.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // The comparison is case-sensitive, so a scheme written in capitals is not handled.
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, Utils.getApp(), DeeplinkActivity.class);
        // Starting from the top activity keeps the new screen in the current task. With no top
        // activity, NEW_TASK is required to start it from the Application context.
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        }
        return true;
    }
}
