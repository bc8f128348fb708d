// Stand-in for the TitleBar library (not served here): a bar with left, title and right views.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layout attributes read by name (declare them in the app's attrs.xml to use them): title,
 * rightTitle (text or @string), leftIcon, rightIcon (@drawable). The left view shows a
 * back arrow unless leftIcon is given; {@code setLeftIcon(null)} removes it.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(15);
        mLeftView = part(Gravity.START | Gravity.CENTER_VERTICAL, padding, 15);
        mTitleView = part(Gravity.CENTER, padding, 17);
        mTitleView.setTextColor(0xFF222222);
        mRightView = part(Gravity.END | Gravity.CENTER_VERTICAL, padding, 15);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(this);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(this);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(this);
            }
        });
        setMinimumHeight(dp(48));
        setLeftIcon(new BackArrow(dp(10), dp(18)));
        // Only the attributes written on the tag itself are read here, matched by name whatever
        // their namespace, so values set through a style or theme are not seen. The library reads
        // its attributes through obtainStyledAttributes.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int resId = attrs.getAttributeResourceValue(i, 0);
                String value = attrs.getAttributeValue(i);
                if ("title".equals(name) || "rightTitle".equals(name)) {
                    CharSequence text = resId != 0 ? context.getText(resId) : value;
                    ("title".equals(name) ? mTitleView : mRightView).setText(text);
                } else if ("leftIcon".equals(name) && resId != 0) {
                    setLeftIcon(resId);
                } else if ("rightIcon".equals(name) && resId != 0) {
                    setRightIcon(resId);
                }
            }
        }
    }

    private TextView part(int gravity, int padding, int textSizeSp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTextColor(0xFF666666);
        view.setCompoundDrawablePadding(dp(5));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(id == 0 ? null : getContext().getDrawable(id));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id == 0 ? null : getContext().getDrawable(id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    /** The default back icon: a left-pointing chevron. */
    private static final class BackArrow extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mWidth;
        private final int mHeight;

        BackArrow(int width, int height) {
            mWidth = width;
            mHeight = height;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width / 4f);
            mPaint.setColor(0xFF333333);
        }

        @Override
        public void draw(Canvas canvas) {
            Path path = new Path();
            float inset = mPaint.getStrokeWidth();
            path.moveTo(getBounds().right - inset, getBounds().top + inset);
            path.lineTo(getBounds().left + inset, getBounds().exactCenterY());
            path.lineTo(getBounds().right - inset, getBounds().bottom - inset);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
