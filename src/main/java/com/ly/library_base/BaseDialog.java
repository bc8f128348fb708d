/*
 * Provides a dialog with no title bar whose single platform show callback fans out to a list of
 * listeners, plus a Builder that collects content, theme, size, gravity, animation, dim, cancel
 * flags and listeners. Each Builder setter stores its value, and once the dialog exists it also
 * applies the value to the dialog or its window, so settings work both before and after create.
 * create needs a content view, dismisses a dialog that is still showing, builds a new one through
 * the overridable createDialog and copies the stored settings into it. show and dismiss do nothing
 * while the Activity found by unwrapping the context is finishing or destroyed. Dialogs and
 * builders share one main-thread Handler for posting.
 */
package com.ly.library_base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Dialog 基类，由 Builder 构建
 */
public class BaseDialog extends AppCompatDialog implements DialogInterface.OnShowListener {

    /**
     * A single Handler on the main looper is shared by every dialog and builder, so posted
     * runnables run on the UI thread whatever thread posts them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final List<OnShowListener> mShowListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        // Theme id 0 lets AppCompatDialog resolve its default dialog theme.
        this(context, 0);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The window feature has to be requested before any content is set, so it is done in the
        // constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // This registers the dialog as its own platform show listener so that onShow can dispatch
        // to the list. A later setOnShowListener call on the dialog would replace this and stop
        // that dispatch.
        super.setOnShowListener(this);
    }

    public void addOnShowListener(@Nullable OnShowListener listener) {
        // Null listeners are ignored, so the list never holds null.
        if (listener != null) {
            mShowListeners.add(listener);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The loop runs over a copy, so a listener that adds another during the callback causes no
        // ConcurrentModificationException. The added listener is first called on the next show.
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
    }

    public boolean post(Runnable runnable) {
        // Returns false when the runnable could not be queued, for example if the main looper is
        // quitting.
        return HANDLER.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 显示监听器
     */
    public interface OnShowListener {

        /**
         * Dialog 显示了
         */
        void onShow(BaseDialog dialog);
    }

    /**
     * The self type B lets each setter return the subclass type for chaining, and the cast to B is
     * unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        /** 上下文对象 */
        private final Context mContext;
        /** Activity 对象 */
        private final Activity mActivity;
        /** Dialog 对象 */
        private BaseDialog mDialog;
        /** Dialog 布局 */
        private View mContentView;

        /** 主题样式 */
        private int mThemeId;
        /** 动画样式 */
        private int mAnimStyle;
        /** 重心位置 */
        private int mGravity = Gravity.NO_GRAVITY;
        /** 宽度和高度 */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** 背景遮盖层 */
        private float mBackgroundDimAmount = 0.5f;

        /** 是否能够被取消 */
        private boolean mCancelable = true;
        /** 点击空白是否能够取消，前提是这个对话框可以被取消 */
        private boolean mCanceledOnTouchOutside = true;

        /** Dialog Show 监听 */
        private final List<OnShowListener> mShowListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
            // mActivity is null when no Activity is in the wrapper chain, such as with an
            // application context. show and dismiss then skip the lifecycle check.
            mActivity = findActivity(context);
        }

        private static Activity findActivity(Context context) {
            // An Activity is itself a ContextWrapper, so the check sits inside the loop, which
            // unwraps base contexts until it reaches an Activity or a non-wrapper.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        /**
         * 设置主题 id
         */
        public B setThemeStyle(@StyleRes int id) {
            mThemeId = id;
            // The theme is read only in create, so setting it on an existing dialog takes effect
            // only at the next create.
            return (B) this;
        }

        /**
         * 设置布局
         */
        public B setContentView(@LayoutRes int id) {
            // 这里解释一下，为什么要传 new FrameLayout，因为如果不传的话，XML 的根布局获取到的 LayoutParams 对象会为空
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            // Once the dialog exists, the new view only replaces the content, and size and gravity
            // are not taken from its layout params.
            if (isCreated()) {
                mDialog.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
            // Layout sizes are used only if both width and height are still WRAP_CONTENT. For
            // example, a root with match_parent width and wrap_content height gives width -1 and
            // height -2. If either was set explicitly, both layout values are ignored.
            if (layoutParams != null && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 如果当前没有设置宽高，就使用布局中的宽高
                setWidth(layoutParams.width);
                setHeight(layoutParams.height);
            }
            // A gravity is found only when the root was inflated into a FrameLayout parent, which
            // yields FrameLayout.LayoutParams that carry layout_gravity.
            if (mGravity == Gravity.NO_GRAVITY && layoutParams instanceof FrameLayout.LayoutParams) {
                int gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
                if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    setGravity(gravity);
                }
            }
            // setGravity stores the value, so a later setContentView call no longer derives
            // gravity from its layout.
            if (mGravity == Gravity.NO_GRAVITY) {
                // 默认居中
                setGravity(Gravity.CENTER);
            }
            return (B) this;
        }

        /**
         * 设置重心位置
         */
        public B setGravity(int gravity) {
            mGravity = gravity;
            if (isCreated()) {
                mDialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        /**
         * 设置宽度
         */
        public B setWidth(int width) {
            mWidth = width;
            if (isCreated()) {
                // Window attributes are read, changed and written back, and the change is not
                // applied without setAttributes.
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                params.width = width;
                mDialog.getWindow().setAttributes(params);
            }
            return (B) this;
        }

        /**
         * 设置高度
         */
        public B setHeight(int height) {
            mHeight = height;
            if (isCreated()) {
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                params.height = height;
                mDialog.getWindow().setAttributes(params);
            }
            return (B) this;
        }

        /**
         * 设置动画样式
         */
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (isCreated()) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        /**
         * 设置背景遮盖层的透明度（0 为不遮盖）
         */
        public B setBackgroundDimAmount(float dimAmount) {
            mBackgroundDimAmount = dimAmount;
            if (isCreated()) {
                // Re-applies both the dim flag and the amount, so changing from 0 to a positive
                // value turns dimming on.
                applyDim(mDialog.getWindow());
            }
            return (B) this;
        }

        /**
         * 是否可以取消
         */
        public B setCancelable(boolean cancel) {
            mCancelable = cancel;
            if (isCreated()) {
                mDialog.setCancelable(cancel);
            }
            return (B) this;
        }

        /**
         * 是否可以通过点击空白区域取消
         */
        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            // The value is stored in any case, but it reaches the dialog only while it is
            // cancelable, matching create.
            if (isCreated() && mCancelable) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        /**
         * 添加显示监听
         */
        public B addOnShowListener(@NonNull OnShowListener listener) {
            // Queued listeners stay in the list, so each later create adds them to the new dialog
            // as well.
            if (isCreated()) {
                mDialog.addOnShowListener(listener);
            } else {
                mShowListeners.add(listener);
            }
            return (B) this;
        }

        /**
         * 创建
         */
        public BaseDialog create() {
            // 判断布局是否为空
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // 如果当前正在显示
            if (isShowing()) {
                // Recreating while showing removes the old dialog from the screen before mDialog
                // is replaced. This is skipped if the Activity is finishing.
                dismiss();
            }
            // Each create call builds a new instance, and the previous dialog is no longer
            // referenced by the builder.
            mDialog = createDialog(mContext, mThemeId);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            if (mCancelable) {
                // Touch-outside cancelling only applies to a cancelable dialog.
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            for (OnShowListener listener : mShowListeners) {
                mDialog.addOnShowListener(listener);
            }

            Window window = mDialog.getWindow();
            if (window != null) {
                // 背景由布局自己绘制
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Size, gravity and animation go into one attribute update. If the window is null,
                // none of these or the dim are applied.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = mWidth;
                params.height = mHeight;
                params.gravity = mGravity;
                params.windowAnimations = mAnimStyle;
                window.setAttributes(params);
                applyDim(window);
            }
            return mDialog;
        }

        private void applyDim(Window window) {
            // For example, 0.5 turns on the dim flag at half strength, while 0 or a negative value
            // clears the flag so nothing is dimmed.
            if (mBackgroundDimAmount > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(mBackgroundDimAmount);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        /**
         * 创建 Dialog 对象（子类可以重写此方法来改变 Dialog 类型）
         */
        protected BaseDialog createDialog(Context context, @StyleRes int themeId) {
            return new BaseDialog(context, themeId);
        }

        /**
         * 显示
         */
        public BaseDialog show() {
            // Returns the current dialog, which may be null, without creating or showing it, so no
            // window is added for an Activity that is going away.
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return mDialog;
            }
            // The first show creates lazily, and later calls reuse the same dialog until create is
            // called again.
            if (!isCreated()) {
                create();
            }
            if (!isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        /**
         * 销毁当前 Dialog
         */
        public void dismiss() {
            // Same lifecycle guard as show, and the dialog stays as it is.
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return;
            }
            if (mDialog == null) {
                return;
            }
            mDialog.dismiss();
        }

        /**
         * 当前 Dialog 是否创建了
         */
        public boolean isCreated() {
            return mDialog != null;
        }

        /**
         * 当前 Dialog 是否显示了
         */
        public boolean isShowing() {
            // False both before creation and while the created dialog is hidden.
            return isCreated() && mDialog.isShowing();
        }

        @Nullable
        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public View getContentView() {
            return mContentView;
        }

        /**
         * 根据 id 查找 View
         */
        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                // 没有 setContentView 就想 findViewById ?
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        /**
         * 点击事件：由子类重写
         */
        @Override
        public void onClick(View view) {
        }

        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                // Each id has to exist in the content view, or findViewById returns null and
                // setting the listener throws NullPointerException.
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
            return HANDLER.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return HANDLER.postDelayed(runnable, delayMillis);
        }

        /**
         * 显示 / 隐藏软键盘
         */
        public void showKeyboard(View view) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view == null || manager == null) {
                return;
            }
            // The view is focused first because the input method shows for the focused view, and
            // SHOW_IMPLICIT means the request is not treated as an explicit user request.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        public void hideKeyboard(View view) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view == null || manager == null) {
                return;
            }
            // Hiding uses the view's window token, so a view that is not attached to a window has
            // no token to hide from.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
