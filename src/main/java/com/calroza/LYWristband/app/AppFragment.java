/*
 * Base for the app's fragments. It defers initView and initData to the first onResume after each
 * view creation, and caches the host activity between onAttach and onDetach. Toasts and HTTP
 * start, failure and end events are forwarded to that activity, so its loading dialog and error
 * toasts also serve the fragment's requests. Subclasses supply the layout id and the init methods,
 * and may override onFragmentResume and onClick.
 */
package com.calroza.LYWristband.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 *    desc   : Fragment 业务基类：懒加载（第一次可见时初始化）、点击、吐司、网络请求回调交给 Activity
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements View.OnClickListener, OnHttpListener<Object> {

    /** Activity 对象 */
    private A mActivity;
    /** 当前是否加载过 */
    private boolean mLoading;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 获得全局的 Activity
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that toast and HTTP forwarding do nothing while the fragment is detached.
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset here and in onDestroyView so that a fragment whose view is recreated, e.g. after
        // coming back from the back stack, runs initFragment again.
        mLoading = false;
        // A layout id of 0 or less yields no view, and then findViewById below cannot be used.
        if (getLayoutId() > 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after view creation runs initView, then initData, and reports first =
        // true; later resumes, such as returning from another screen, report false.
        if (!mLoading) {
            mLoading = true;
            initFragment();
            onFragmentResume(true);
            return;
        }
        onFragmentResume(false);
    }

    /**
     * 这个 Fragment 是否已经加载过了
     */
    public boolean isLoading() {
        return mLoading;
    }

    protected void initFragment() {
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
     * Fragment 可见回调
     *
     * @param first                 是否首次调用
     */
    protected void onFragmentResume(boolean first) {}

    /**
     * 获取绑定的 Activity，防止出现 getActivity 为空
     */
    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * 根据资源 id 获取一个 View 对象
     */
    public <V extends View> V findViewById(@IdRes int id) {
        // requireView throws when the view has not been created or was destroyed, so call this
        // only between onCreateView and onDestroyView.
        return requireView().findViewById(id);
    }

    /**
     * 点击事件：由子类重写
     */
    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Every id must exist in the view; a missing one gives null, and the
            // setOnClickListener call on it throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 显示吐司
     */
    public void toast(CharSequence text) {
        if (mActivity != null) {
            mActivity.toast(text);
        }
    }

    public void toast(@StringRes int id) {
        if (mActivity != null) {
            mActivity.toast(id);
        }
    }

    public void toast(Object object) {
        if (mActivity != null) {
            mActivity.toast(object);
        }
    }

    /**
     * {@link OnHttpListener}：交给 Activity 处理（加载对话框、失败吐司）
     */
    @Override
    public void onStart(Call call) {
        // Routing through the activity means one request counter drives a single dialog for both
        // the fragment and its host.
        if (mActivity != null) {
            mActivity.onStart(call);
        }
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        if (mActivity != null) {
            mActivity.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mActivity != null) {
            mActivity.onEnd(call);
        }
    }
}
