/*
 * Static helpers that read pixel sizes from the context's resources and display metrics.
 */
package com.calroza.LYWristband.floatingview.utils;

import android.content.Context;

/**
 * 屏幕尺寸与状态栏高度（像素）
 */
public final class SystemUtils {

    private SystemUtils() {}

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; an id of 0 means it is absent, and the height
        // is then reported as 0 rather than failing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
