/*
 * Base activity that fixes the startup order and bundles common helpers. onCreate runs initLayout,
 * initView and initData in that order, so views looked up in initView are ready for initData. It
 * reads typed intent extras with defaults and registers itself as the click listener for views or
 * ids. It runs tasks on a main-thread Handler that is cleared in onDestroy, and shows or hides the
 * soft keyboard, which is also hidden on finish.
 */
package com.ly.library_base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 *    desc   : Activity 基类：布局、初始化、意图参数、点击、延迟、软键盘
 */
public abstract class BaseActivity extends ResultActivity implements View.OnClickListener {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /**
     * 获取布局 ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化布局：点击布局空白处隐藏软键盘
     */
    protected void initLayout() {
        // A layout id of 0 or below skips setContentView and the keyboard click listener, leaving
        // the subclass to build its own content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // A tap that reaches the root content view hides the keyboard for whichever view
            // currently has focus.
            getContentView().setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
        }
    }

    /**
     * 和 setContentView 对应的方法
     */
    public ViewGroup getContentView() {
        // Returns the framework's content container, the parent that setContentView fills.
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 意图参数
     */
    @Nullable
    public Bundle getBundle() {
        // Null when the intent carries no extras, in which case the getters below return their
        // defaults.
        return getIntent().getExtras();
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    public int getInt(String name, int defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getInt(name, defaultValue);
    }

    public long getLong(String name) {
        return getLong(name, 0);
    }

    public long getLong(String name, long defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getLong(name, defaultValue);
    }

    public double getDouble(String name) {
        return getDouble(name, 0);
    }

    public double getDouble(String name, double defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getDouble(name, defaultValue);
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getBoolean(name, defaultValue);
    }

    @Nullable
    public String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        // The cast is unchecked, so asking for a type other than the stored one fails at the
        // caller's assignment rather than here.
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }

    /**
     * 点击事件：由子类重写
     */
    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // findViewById returns null for an id that is not in the current layout, so every id
            // passed must exist.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 延迟执行
     */
    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks() {
        // Passing null removes every pending runnable and message from this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view takes focus first so the soft input has a target.
        if (manager != null) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the focused view's window token is still valid.
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed tasks are dropped so none runs after the activity is destroyed.
        removeCallbacks();
        super.onDestroy();
    }
}
