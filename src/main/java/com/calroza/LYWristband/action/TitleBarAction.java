/*
 * Gives a host access to a TitleBar and fills in the title-bar listener with click handlers that
 * do nothing, so implementers override only the clicks they need. The right-side setters look up
 * the bar through getTitleBar on each call and skip the change when it is null. obtainTitleBar is
 * the search an implementer can use to find that bar in its view tree.
 */
package com.calroza.LYWristband.action;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 标题栏意图：查找布局中的 TitleBar，设置右边标题和图标，标题栏点击回调
 */
public interface TitleBarAction extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    /**
     * 左项被点击
     */
    @Override
    default void onLeftClick(TitleBar titleBar) {}

    /**
     * 标题被点击
     */
    @Override
    default void onTitleClick(TitleBar titleBar) {}

    /**
     * 右项被点击
     */
    @Override
    default void onRightClick(TitleBar titleBar) {}

    /**
     * 设置右边的标题
     */
    default void setRightTitle(CharSequence title) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightTitle(title);
        }
    }

    /**
     * 设置右边的图标
     */
    default void setRightIcon(@DrawableRes int id) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightIcon(id);
        }
    }

    default void setRightIcon(@Nullable Drawable drawable) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightIcon(drawable);
        }
    }

    /**
     * 递归获取 ViewGroup 中的 TitleBar 对象
     */
    @Nullable
    default TitleBar obtainTitleBar(@Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }
        // Depth-first in child order: each child is tested before its own children are searched,
        // so the first TitleBar in layout order wins. For example, a bar nested inside the first
        // child beats a bar that is the direct third child.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // Reached when no descendant at any depth is a TitleBar.
        return null;
    }
}
