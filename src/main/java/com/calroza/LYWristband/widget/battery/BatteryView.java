/*
 * A View that paints a horizontal battery icon inside its padding. It draws a rounded outline, a
 * filled terminal on the right, a fill bar whose width follows the charge level, and a white bolt
 * while charging. Each setter stores its value and calls invalidate so the next onDraw repaints.
 * One Paint, RectF and Path are reused on every draw.
 */
package com.calroza.LYWristband.widget.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 横向电池图标：外框 + 右侧正极头 + 按电量填充，充电时在中间画一个闪电
 */
public class BatteryView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mBoltPath = new Path();

    private int mBorderColor = Color.GRAY;
    private int mHeaderColor = Color.GRAY;
    private boolean mCharging;
    /** 电量 0-100 */
    private int mPower;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(@ColorInt int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setHeaderColor(@ColorInt int color) {
        mHeaderColor = color;
        invalidate();
    }

    public void setCharging(boolean charging) {
        mCharging = charging;
        invalidate();
    }

    public void setPower(int power) {
        // Clamps to 0..100; for example, 130 becomes 100 and -5 becomes 0.
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until the view has room left after padding.
        if (width <= 0 || height <= 0) return;
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Every size scales with the content box. For a 120 x 60 area: stroke 6, terminal 10 wide,
        // body ending at 110, corner radius 10.
        float stroke = Math.max(1, height / 10);
        float headerWidth = width / 12;
        float bodyRight = width - headerWidth;
        float radius = height / 6;

        // 外框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mBorderColor);
        // The outline is inset by half the stroke so the whole stroke stays inside the body area.
        mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 正极头
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mHeaderColor);
        mRect.set(bodyRight, height / 4, width, height * 3 / 4);
        canvas.drawRoundRect(mRect, headerWidth / 3, headerWidth / 3, mPaint);

        // 电量
        float inset = stroke * 1.5f;
        float fullWidth = bodyRight - inset * 2;
        mPaint.setColor(mBorderColor);
        mRect.set(inset, inset, inset + fullWidth * mPower / 100f, height - inset);
        canvas.drawRect(mRect, mPaint);

        if (mCharging) {
            // The bolt is centred on the body, not the whole width, and its size follows the inner
            // fill height.
            float cx = bodyRight / 2;
            float cy = height / 2;
            float h = height - inset * 2;
            mBoltPath.reset();
            mBoltPath.moveTo(cx + h * 0.15f, cy - h * 0.45f);
            mBoltPath.lineTo(cx - h * 0.25f, cy + h * 0.08f);
            mBoltPath.lineTo(cx, cy + h * 0.08f);
            mBoltPath.lineTo(cx - h * 0.15f, cy + h * 0.45f);
            mBoltPath.lineTo(cx + h * 0.25f, cy - h * 0.08f);
            mBoltPath.lineTo(cx, cy - h * 0.08f);
            mBoltPath.close();
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mBoltPath, mPaint);
        }
        canvas.restore();
    }
}
