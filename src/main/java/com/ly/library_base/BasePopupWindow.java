/*
 * Gives a PopupWindow whose single platform dismiss callback fans out to a list of listeners, plus
 * a Builder that stores content, size, animation, touch and focus flags and dismiss listeners.
 * Setters for size, animation and flags also apply to an existing popup, while gravity and x and y
 * offsets are only read each time the popup is shown. create needs a content view, dismisses a
 * popup that is still showing and builds a new one through the overridable createPopupWindow. The
 * two show methods create the popup lazily and do nothing while the Activity found by unwrapping
 * the context is finishing or destroyed.
 */
package com.ly.library_base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : PopupWindow 基类，由 Builder 构建
 */
public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BasePopupWindow(Context context) {
        super(context);
        // This registers the popup as its own platform dismiss listener so that onDismiss can
        // dispatch to the list. A later setOnDismissListener call on the popup would replace it.
        super.setOnDismissListener(this);
    }

    public void addOnDismissListener(@Nullable OnDismissListener listener) {
        if (listener != null) {
            mDismissListeners.add(listener);
        }
    }

    @Override
    public void onDismiss() {
        // The loop runs over a copy, so listeners added during the callback do not break the
        // iteration and are first called on the next dismiss.
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /**
     * 销毁监听器
     */
    public interface OnDismissListener {

        /**
         * PopupWindow 销毁了
         */
        void onDismiss(BasePopupWindow popupWindow);
    }

    /**
     * The self type B makes each setter return the subclass type, and the unchecked cast is why
     * the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        /** 上下文对象 */
        private final Context mContext;
        /** Activity 对象 */
        private final Activity mActivity;
        /** PopupWindow 对象 */
        private BasePopupWindow mPopupWindow;
        /** PopupWindow 布局 */
        private View mContentView;

        /** 动画样式 */
        private int mAnimStyle;
        /** 重心位置 */
        private int mGravity = Gravity.NO_GRAVITY;
        /** 宽度和高度 */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** 水平和垂直偏移 */
        private int mXOffset;
        private int mYOffset;

        /** 是否可触摸 */
        private boolean mTouchable = true;
        /** 是否有焦点 */
        private boolean mFocusable = true;
        /** 是否外层可触摸（点击外面销毁） */
        private boolean mOutsideTouchable = false;

        /** 销毁监听 */
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
            Activity activity = null;
            // Unwraps base contexts until an Activity is found. mActivity stays null for contexts
            // with no Activity, and the show methods then skip the lifecycle check.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            mActivity = activity;
        }

        /**
         * 设置布局
         */
        public B setContentView(@LayoutRes int id) {
            // 传 new FrameLayout，XML 根布局的 LayoutParams 才不会为空
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (isCreated()) {
                // After creation only the content is replaced, and size is not taken from the new
                // view's layout.
                mPopupWindow.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Layout sizes are used only while both sizes are still WRAP_CONTENT. For example, a
            // root with match_parent width and 200px height gives width -1 and height 200.
            if (layoutParams != null && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 如果当前没有设置宽高，就使用布局中的宽高
                setWidth(layoutParams.width);
                setHeight(layoutParams.height);
            }
            return (B) this;
        }

        /**
         * 设置重心位置（showAsDropDown 时相对锚点的对齐方式）
         */
        public B setGravity(int gravity) {
            // The gravity is stored only and is read by the next showAsDropDown or showAtLocation
            // call.
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            if (isCreated()) {
                mPopupWindow.setWidth(width);
            }
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            if (isCreated()) {
                mPopupWindow.setHeight(height);
            }
            return (B) this;
        }

        /**
         * 设置水平偏移
         */
        public B setXOffset(int offset) {
            // Like gravity, the offsets are applied only when the popup is shown.
            mXOffset = offset;
            return (B) this;
        }

        /**
         * 设置垂直偏移
         */
        public B setYOffset(int offset) {
            mYOffset = offset;
            return (B) this;
        }

        /**
         * 设置动画样式
         */
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (isCreated()) {
                mPopupWindow.setAnimationStyle(id);
            }
            return (B) this;
        }

        public B setTouchable(boolean touchable) {
            mTouchable = touchable;
            if (isCreated()) {
                mPopupWindow.setTouchable(touchable);
            }
            return (B) this;
        }

        public B setFocusable(boolean focusable) {
            mFocusable = focusable;
            if (isCreated()) {
                mPopupWindow.setFocusable(focusable);
            }
            return (B) this;
        }

        public B setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            if (isCreated()) {
                mPopupWindow.setOutsideTouchable(touchable);
            }
            return (B) this;
        }

        /**
         * 添加销毁监听
         */
        public B addOnDismissListener(@NonNull OnDismissListener listener) {
            if (isCreated()) {
                mPopupWindow.addOnDismissListener(listener);
            } else {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        /**
         * 创建
         */
        public BasePopupWindow create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // A popup that is still showing is dismissed before mPopupWindow is replaced, so it is
            // not left on screen.
            if (isShowing()) {
                dismiss();
            }
            // Each create call builds a new instance through the overridable factory.
            mPopupWindow = createPopupWindow(mContext);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
            mPopupWindow.setAnimationStyle(mAnimStyle);
            mPopupWindow.setTouchable(mTouchable);
            mPopupWindow.setFocusable(mFocusable);
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            // 背景由布局自己绘制；设置背景后点击外面和返回键才能销毁
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Queued listeners stay in the list, so a later create adds them to the new popup too.
            for (OnDismissListener listener : mDismissListeners) {
                mPopupWindow.addOnDismissListener(listener);
            }
            return mPopupWindow;
        }

        /**
         * 创建 PopupWindow 对象（子类可以重写此方法来改变 PopupWindow 类型）
         */
        protected BasePopupWindow createPopupWindow(Context context) {
            return new BasePopupWindow(context);
        }

        /**
         * 显示在锚点的下方
         */
        public void showAsDropDown(View anchor) {
            // The lifecycle guard keeps the popup from being shown over an Activity that is going
            // away.
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return;
            }
            if (!isCreated()) {
                create();
            }
            // With no gravity set, the popup is aligned TOP|START to the anchor, otherwise the
            // stored gravity is used. Offsets are added to the drop-down position.
            mPopupWindow.showAsDropDown(anchor, mXOffset, mYOffset, mGravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : mGravity);
        }

        /**
         * 显示在指定位置
         */
        public void showAtLocation(View parent) {
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return;
            }
            if (!isCreated()) {
                create();
            }
            // Here gravity and offsets place the popup in the window of parent, and a gravity of
            // NO_GRAVITY is passed through unchanged.
            mPopupWindow.showAtLocation(parent, mGravity, mXOffset, mYOffset);
        }

        /**
         * 销毁当前 PopupWindow
         */
        public void dismiss() {
            // Unlike the dialog builder, dismiss has no Activity lifecycle check.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

        public boolean isCreated() {
            return mPopupWindow != null;
        }

        public boolean isShowing() {
            // False before creation and while the created popup is hidden.
            return isCreated() && mPopupWindow.isShowing();
        }

        @Nullable
        public BasePopupWindow getPopupWindow() {
            return mPopupWindow;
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

        public <V extends View> V findViewById(@IdRes int id) {
            // Looking up views before a content view is set fails with IllegalStateException.
            if (mContentView == null) {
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
                // Each id has to resolve in the content view, otherwise the null result throws
                // when the listener is set.
                findViewById(id).setOnClickListener(this);
            }
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }
}
