/*
 * A FrameLayout that can cover its content with a white, full-size panel and report taps on that
 * panel as retry requests. The panel shows a loading spinner, an optional icon and an optional
 * hint. The panel and its three children are built lazily on the first call to show, setLoading,
 * setIcon or setHint. A listener set before then is only stored, and is attached when the panel is
 * created. Showing moves the panel to the top of the child order, and hiding makes it INVISIBLE
 * rather than GONE.
 */
package com.calroza.LYWristband.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 *    desc   : 状态布局：盖在内容之上，显示加载中、空数据、请求错误（点击重试）
 */
public class StatusLayout extends FrameLayout {

    /** 状态布局（加载中的进度条、图标、提示文本） */
    private LinearLayout mMainLayout;
    private ProgressBar mProgressView;
    private ImageView mImageView;
    private TextView mTextView;

    /** 重试监听 */
    @Nullable
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示状态布局
     */
    public void show() {
        // The panel is built on first use and starts INVISIBLE, so the visibility check below
        // still falls through to showing it.
        if (mMainLayout == null) {
            initLayout();
        }
        if (isShow()) {
            return;
        }
        // 保证状态布局在最上层
        mMainLayout.bringToFront();
        mMainLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏状态布局
     */
    public void hide() {
        if (mMainLayout == null || !isShow()) {
            return;
        }
        mMainLayout.setVisibility(INVISIBLE);
    }

    /**
     * 状态布局是否正在显示
     */
    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * 显示或隐藏加载中的进度条（显示进度条时不显示图标）
     */
    public void setLoading(boolean loading) {
        if (mMainLayout == null) {
            initLayout();
        }
        // The spinner is created VISIBLE, so a panel shown without calling setLoading displays a
        // spinner. Turning loading off does not bring the icon back; setIcon has to be called
        // again for that.
        mProgressView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * 设置提示图标，传 null 不显示图标
     */
    public void setIcon(@Nullable Drawable drawable) {
        if (mMainLayout == null) {
            initLayout();
        }
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    /**
     * 设置提示文本，传 null 不显示文本
     */
    public void setHint(@Nullable CharSequence text) {
        if (mMainLayout == null) {
            initLayout();
        }
        mTextView.setText(text);
        // An empty string counts as no hint and hides the text view, the same as null.
        mTextView.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * 设置重试监听器（为 null 时点击状态布局不做处理）
     */
    public void setOnRetryListener(@Nullable OnRetryListener listener) {
        mListener = listener;
        if (mMainLayout == null) {
            return;
        }
        // The lambda reads mListener at click time rather than capturing the parameter, so it
        // always calls whichever listener is stored.
        mMainLayout.setOnClickListener(listener != null ? v -> {
            if (mListener != null) {
                mListener.onRetry(this);
            }
        } : null);
        if (listener == null) {
            // 状态布局依然拦截触摸，不让下面的内容被点击
            mMainLayout.setClickable(true);
        }
    }

    /**
     * 初始化状态布局
     */
    private void initLayout() {
        Context context = getContext();
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setBackgroundColor(Color.WHITE);
        // The panel is clickable from the start, so it swallows touches even before any retry
        // listener is attached.
        mMainLayout.setClickable(true);
        mMainLayout.setVisibility(INVISIBLE);

        int size = dp(48);
        mProgressView = new ProgressBar(context);
        mMainLayout.addView(mProgressView, new LinearLayout.LayoutParams(size, size));

        mImageView = new ImageView(context);
        mImageView.setVisibility(GONE);
        mMainLayout.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        mMainLayout.addView(mTextView, textParams);

        // Added last, the panel is the topmost child at this moment. show still calls bringToFront
        // because children added later would sit above it.
        addView(mMainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Wires a listener that was set before the panel existed; without this call it would stay
        // stored but never attached.
        setOnRetryListener(mListener);
    }

    /**
     * Converts dp to whole pixels by truncation; for example, 48 at density 2.0 gives 96.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 重试监听器
     */
    public interface OnRetryListener {

        /**
         * 点击了重试
         */
        void onRetry(StatusLayout layout);
    }
}
