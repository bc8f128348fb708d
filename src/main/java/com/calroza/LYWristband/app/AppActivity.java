/*
 * Base for the app's activities. It wires the layout's TitleBar to this activity's click handlers,
 * shows toasts, and keeps one loading dialog shared by all requests through a counter. As the HTTP
 * listener, onStart and onEnd call showDialog and hideDialog in pairs, and onFail toasts the error
 * message. It also builds a permission-explanation banner on a window's decor view, shows a
 * customer-service dialog, and logs out by calling the server, clearing the stored login and
 * restarting at LoginActivity. onDestroy removes the banner and the dialog.
 */
package com.calroza.LYWristband.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.TitleBarAction;
import com.calroza.LYWristband.http.api.LogoutApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

import okhttp3.Call;

/**
 *    desc   : Activity 业务基类：标题栏、吐司、加载对话框、网络请求回调、退出登录
 */
public abstract class AppActivity extends BaseActivity
        implements TitleBarAction, OnHttpListener<Object> {

    /** 标题栏对象 */
    private TitleBar mTitleBar;

    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 对话框数量 */
    private int mDialogCount;

    /** 权限说明 */
    private View mPermissionHintView;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Registers this activity as the bar's listener, so the back arrow reaches onLeftClick and
        // the overridable defaults handle the other clicks.
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
    }

    @Override
    @Nullable
    public TitleBar getTitleBar() {
        // The first TitleBar found in the content view is cached; when none exists, the tree is
        // searched again on each call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    /**
     * 设置标题栏的标题
     */
    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and, when a bar is present, the TitleBar text.
        super.setTitle(title);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 标题栏左边的返回被点击
     */
    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Tapping the bar's left item behaves like the back key.
        onBackPressed();
    }

    /**
     * 显示吐司
     */
    public void toast(CharSequence text) {
        ToastUtils.showShort(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.showShort(id);
    }

    public void toast(Object object) {
        ToastUtils.showShort(String.valueOf(object));
    }

    /**
     * 当前加载对话框是否在显示中
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框（请求很快结束时不显示）
     */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Counts open requests; the dialog appears only if a request is still open 300 ms later.
        // For example, a request that ends after 100 ms brings the count back to 0, and the
        // delayed task returns without showing anything.
        mDialogCount++;
        postDelayed(() -> {
            if (mDialogCount <= 0 || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                // Built once and reused; it cannot be cancelled by the user, so only hideDialog or
                // onDestroy dismiss it.
                mDialog = new BaseDialog.Builder<>(this)
                        .setContentView(createLoadingView())
                        .setCancelable(false)
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }, 300);
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The count stops at 0, so an extra hideDialog call leaves it at 0 rather than going
        // negative.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        // With two overlapping requests the count goes 2, 1, 0, and the dialog is dismissed only
        // at 0, when the last request ends.
        if (mDialogCount != 0 || mDialog == null || !mDialog.isShowing()) {
            return;
        }
        mDialog.dismiss();
    }

    /**
     * 加载对话框的内容：进度圈 + 文字
     */
    private View createLoadingView() {
        // Sizes are in dp scaled by density, e.g. at density 3 the 20 dp padding is 60 px and the
        // minimum width is 330 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (110 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(this);
        int size = (int) (36 * density);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * density);
        layout.addView(textView, textParams);
        return layout;
    }

    /**
     * 客服对话框
     */
    public void customServiceDialog() {
        new MessageDialog.Builder(this)
                .setTitle(R.string.customer_service_title)
                .setMessage(getString(R.string.customer_service_msg))
                .setCancel(R.string.customer_service_confirm)
                .hideConfirm()
                .show();
    }

    /**
     * 在界面顶部显示权限用途说明（申请权限期间）
     */
    public void showPermissionHint(Activity activity, String title, String content) {
        // Removes any banner already shown, so at most one is tracked in mPermissionHintView.
        hidePermissionHint();
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (15 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        layout.setElevation(4 * density);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(titleView);

        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = (int) (6 * density);
        layout.addView(contentView, contentParams);

        // Pinned to the top of the decor view with 10 dp side margins and 30 dp from the top, so
        // it lies over the content without changing the content's layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int margin = (int) (10 * density);
        params.setMargins(margin, (int) (30 * density), margin, 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout, params);
        mPermissionHintView = layout;
    }

    /**
     * 隐藏权限用途说明
     */
    public void hidePermissionHint() {
        if (mPermissionHintView == null) {
            return;
        }
        // Removes the banner from whatever parent holds it, since it may sit on the window of
        // another activity passed to showPermissionHint.
        ViewGroup parent = (ViewGroup) mPermissionHintView.getParent();
        if (parent != null) {
            parent.removeView(mPermissionHintView);
        }
        mPermissionHintView = null;
    }

    /**
     * 退出登录：通知服务器，清除令牌，回到登录界面
     */
    public void exit() {
        // The logout result is not used: cleanup happens in onEnd, which runs whether the request
        // succeeded or failed.
        EasyHttp.post(this)
                .api(new LogoutApi())
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {}

                    @Override
                    public void onFail(Exception e) {}

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Token and user info become empty strings, which AppApplication.initSdk
                        // reads at the next start as no token; the member id is removed.
                        MMKV.defaultMMKV().putString(Constants.SP_TOKEN, "");
                        MMKV.defaultMMKV().putString(Constants.SP_USER_INFO, "");
                        MMKV.defaultMMKV().removeValueForKey(Constants.SP_MEMBER_ID);
                        // Dropping the header keeps later requests in this process from carrying
                        // the old token.
                        EasyConfig.getInstance().removeHeader("Authorization");
                        Intent intent = new Intent(AppActivity.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the task, so pressing back on the login
                        // screen cannot return to the signed-out user's screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * {@link OnHttpListener}
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Toasts only a non-empty message; failures without one pass silently.
        if (e.getMessage() != null && !e.getMessage().isEmpty()) {
            toast(e.getMessage());
        }
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        hidePermissionHint();
        // The dialog is dismissed and released before super.onDestroy, so no dialog window stays
        // attached to a destroyed activity.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }
}
