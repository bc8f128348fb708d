/*
 * Finds the title bar in the fragment's view and registers the fragment to receive its clicks.
 * When immersive mode is on, it also makes the title bar taller by the status bar height in
 * onViewCreated. Then, in onResume, it makes the status bar transparent and draws content
 * underneath it. The title bar is looked up lazily and cached in mTitleBar, and onViewCreated
 * clears that cache first. Immersive mode is off unless a subclass overrides isStatusBarEnabled.
 */
package com.calroza.LYWristband.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calroza.LYWristband.action.TitleBarAction;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 带标题栏的 Fragment 业务基类：可选沉浸式状态栏（标题栏顶到状态栏下面）
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements TitleBarAction {

    /** 标题栏对象 */
    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the cache so that a view rebuilt for the same fragment instance is searched again
        // instead of returning the old view's title bar.
        mTitleBar = null;
        TitleBar titleBar = getTitleBar();
        // 设置标题栏点击监听
        if (titleBar != null) {
            // The fragment implements TitleBarAction, so it receives the title bar's click
            // callbacks itself.
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled() && titleBar != null) {
            // 标题栏加上状态栏的高度
            int statusBarHeight = getStatusBarHeight();
            // Pushes the title content below the status bar. For example, a top padding of 0 with
            // a 72 px status bar becomes 72.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // Only a fixed positive height is grown, for example 132 + 72 = 204. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they are skipped, and a wrap-content bar already grows
            // with its padding.
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                titleBar.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window flags are applied again after another screen has
        // changed them.
        if (isStatusBarEnabled() && getTitleBar() != null) {
            // 内容延伸到透明的状态栏下面（标题栏已留出状态栏的高度）
            Window window = requireActivity().getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            // setSystemUiVisibility replaces the whole flag set. Layout fullscreen and stable let
            // content lie under the status bar, and the light flag asks for dark status icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    public boolean isStatusBarEnabled() {
        // With the default of false, neither the padding change nor the window change happens.
        return false;
    }

    private int getStatusBarHeight() {
        // Looks up the platform dimension by name. If it is missing, the height is 0 and the title
        // bar is left as it is.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    @Nullable
    public TitleBar getTitleBar() {
        // Before the view exists, getView() is null and the method returns null. A failed lookup
        // is not cached, so it is tried again on the next call.
        if (mTitleBar == null && getView() instanceof ViewGroup) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }
}
