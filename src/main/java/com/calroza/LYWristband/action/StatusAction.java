/*
 * Drives a StatusLayout through four states (loading, hidden, empty and error) for any class that
 * can supply one through getStatusLayout. Every method first fetches the layout and returns
 * silently when it is null, so implementers may return null before their layout exists. The empty
 * and error methods, and the resource-id showLayout, all end in the Drawable/CharSequence
 * showLayout, the one place that sets icon, hint and retry listener together. showLoading sets up
 * the layout itself, and showComplete only hides it.
 */
package com.calroza.LYWristband.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calroza.LYWristband.widget.StatusLayout;

/**
 *    desc   : 状态布局意图：加载中、加载完成、空数据、请求错误
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setLoading(true);
        layout.setHint("加载中...");
        // Clearing the listener means a tap during loading cannot fire a retry left over from an
        // earlier error state.
        layout.setOnRetryListener(null);
    }

    /**
     * 显示加载完成
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Hides only when the layout is currently shown; when it is already hidden or absent the
        // call does nothing.
        if (layout == null || !layout.isShow()) {
            return;
        }
        layout.hide();
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        showLayout(null, "暂无数据", null);
    }

    /**
     * 显示错误提示（没有网络时提示检查网络），点击后回调重试
     */
    default void showError(@Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) layout.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the offline
        // message is shown.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            showLayout(null, "网络连接不可用，点击重试", listener);
            return;
        }
        showLayout(null, "请求出错，点击重试", listener);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, @Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        Context context = layout.getContext();
        // A resource id of 0 stands for none and is passed on as null, e.g. a drawable id of 0
        // with a valid string id gives text and no icon.
        showLayout(drawableId != 0 ? ContextCompat.getDrawable(context, drawableId) : null,
                stringId != 0 ? context.getString(stringId) : null, listener);
    }

    default void showLayout(@Nullable Drawable drawable, @Nullable CharSequence hint, @Nullable StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        // Turns the spinner off and sets icon, hint and listener on every call, replacing whatever
        // the previous state set.
        layout.setLoading(false);
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setOnRetryListener(listener);
    }
}
