/*
 * Draws an on/off switch as a rounded track with a white round thumb, sized 51×31 dp plus padding
 * unless the parent forces a size. mProgress is a value from 0 to 1 that sets both the track color
 * and the thumb position. setChecked changes mChecked at once, tells the listener, and animates
 * mProgress over 200 ms when the view is attached. Clicks only toggle while the view is enabled,
 * and a disabled switch draws at half opacity. The initial state comes from android:checked in XML
 * and does not notify the listener.
 */
package com.ly.library_widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 *    desc   : 开关按钮：点击切换，状态改变时回调监听器（包括代码设置）
 */
public class SwitchButton extends View {

    /**
     * Namespace used to read the standard android:checked attribute from layout XML.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** 默认宽高（dp） */
    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;

    /** 选中与未选中的轨道颜色 */
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    /**
     * One paint is shared by the track, shadow and thumb, so each draw step sets its color and
     * alpha again before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private boolean mChecked;
    /** 滑块位置：0 在左边（关），1 在右边（开） */
    private float mProgress;
    private ValueAnimator mAnimator;

    @Nullable
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the field directly instead of calling setChecked, so no animation runs and no
        // listener is called while inflating.
        mChecked = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        mProgress = mChecked ? 1 : 0;
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default when the spec allows it. For example, at density 2 with no
        // padding the width is 102 px, but an EXACTLY spec replaces it.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // A corner radius of half the height gives fully round ends.
        float radius = height / 2;
        // A disabled switch draws at about half opacity. setEnabled invalidates so the change
        // shows at once.
        int alpha = isEnabled() ? 255 : 128;

        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        // The track color moves from the off gray to the on green as mProgress goes from 0 to 1.
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        mPaint.setAlpha(alpha);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 滑块
        float inset = height * 0.06f;
        float thumbRadius = radius - inset;
        // The thumb center moves from left+radius to left+width−radius. For example, width 102,
        // height 62 and progress 0.5 give cx = left + 31 + 20.
        float cx = left + radius + (width - height) * mProgress;
        float cy = top + radius;
        mPaint.setColor(Color.argb(40, 0, 0, 0));
        // setAlpha replaces the alpha that argb set, so the shadow gets alpha 40 when enabled and
        // 128*40/255 = 20 when disabled.
        mPaint.setAlpha(alpha * 40 / 255);
        // The shadow is the same circle moved down by half the inset, drawn before the thumb so
        // the thumb covers most of it.
        canvas.drawCircle(cx, cy + inset / 2, thumbRadius, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, thumbRadius, mPaint);
    }

    /**
     * Mixes each RGB channel linearly and drops alpha. Alpha is set on the paint afterwards.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.rgb(r, g, b);
    }

    @Override
    public boolean performClick() {
        // super.performClick still runs when disabled, so click listeners and accessibility events
        // are unchanged. Only the toggle is skipped.
        if (isEnabled()) {
            toggle();
        }
        return super.performClick();
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 设置选中状态，状态改变时会回调监听器
     */
    public void setChecked(boolean checked) {
        // Setting the same state does nothing, so the listener only hears real changes.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // The listener is called right after the animation starts, before the thumb reaches its
        // end.
        animateTo(checked ? 1 : 0);
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    private void animateTo(float target) {
        // Cancelling first stops an old animator from overwriting mProgress. The new one starts
        // from the current mProgress, so a reversal mid-slide continues smoothly.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Without a window there is nothing to animate on screen, so progress jumps straight to
        // the target.
        if (!isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Snaps to the end position matching mChecked, because the cancelled animation may have
        // stopped halfway.
        mProgress = mChecked ? 1 : 0;
        super.onDetachedFromWindow();
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * 选中监听器
     */
    public interface OnCheckedChangeListener {

        /**
         * 回调选中状态改变
         *
         * @param button        切换按钮
         * @param checked       是否选中
         */
        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
