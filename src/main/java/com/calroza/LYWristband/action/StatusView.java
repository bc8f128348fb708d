/*
 * Offers other names for StatusAction calls: hideLoading forwards to showComplete and showRetry
 * forwards to showError, so both keep the null-layout and network checks of those methods.
 */
package com.calroza.LYWristband.action;

import androidx.annotation.Nullable;

import com.calroza.LYWristband.widget.StatusLayout;

/**
 *    desc   : 状态布局意图的另一种叫法：hideLoading 即加载完成，showRetry 即显示错误并可重试
 */
public interface StatusView extends StatusAction {

    /**
     * 隐藏加载中（加载完成）
     */
    default void hideLoading() {
        showComplete();
    }

    /**
     * 显示错误，点击后回调重试
     */
    default void showRetry(@Nullable StatusLayout.OnRetryListener listener) {
        showError(listener);
    }
}
