// Stand-in for the AndroidPicker WheelView library (not served here): a vertical wheel of text items.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows five rows around the current item. Dragging moves item by item, a tap on a row moves to
 * it; the listener hears the new position when the finger lifts or {@link #scrollTo} is called.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onWheelSelected(WheelView view, int position);
    }

    public interface WheelFormatter {
        String formatItem(Object item);
    }

    /**
     * The visible row count is fixed at five in this stub, while the library's wheel lets the
     * number of visible items be set.
     */
    private static final int VISIBLE_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final int mTouchSlop;
    private List<?> mData = new ArrayList<>();
    private int mCurrentPosition;
    private boolean mCyclic;
    private WheelFormatter mFormatter;
    private OnWheelChangedListener mListener;
    private float mScrollOffset;
    private float mLastY;
    private float mDownY;
    private int mDownPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2.4f;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the items and goes back to the first one. */
    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        setDefaultPosition(0);
        requestLayout();
    }

    public List<?> getData() {
        return mData;
    }

    /** Moves to the position without telling the listener. */
    public void setDefaultPosition(int position) {
        mCurrentPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mScrollOffset = 0;
        invalidate();
    }

    /** Moves to the position and tells the listener. */
    public void scrollTo(int position) {
        setDefaultPosition(position);
        if (mListener != null && !mData.isEmpty()) {
            mListener.onWheelSelected(this, mCurrentPosition);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return getItem(mCurrentPosition);
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return position >= 0 && position < mData.size() ? (T) mData.get(position) : null;
    }

    public int getItemCount() {
        return mData.size();
    }

    public void setCyclicEnabled(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setFormatter(WheelFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public String formatItem(Object item) {
        return mFormatter != null ? mFormatter.formatItem(item) : String.valueOf(item);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }

    /** The item index shown at a row offset from the current one, or -1 for an empty row. */
    private int indexAt(int offset) {
        int index = mCurrentPosition + offset;
        int size = mData.size();
        if (size == 0) {
            return -1;
        }
        if (mCyclic) {
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData) {
            width = Math.max(width, mPaint.measureText(formatItem(item)));
        }
        int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight() + (int) mItemHeight;
        int desiredHeight = (int) (mItemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int row = -VISIBLE_COUNT / 2 - 1; row <= VISIBLE_COUNT / 2 + 1; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            mPaint.setColor(row == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(formatItem(mData.get(index)), centerX, centerY + row * mItemHeight + mScrollOffset + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mDownPosition = mCurrentPosition;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            // Dragging here moves the rows directly under the finger, and the offset is dropped on
            // lift with no fling or settling animation. The library's wheel keeps scrolling after
            // a fling and eases onto the nearest item.
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += y - mLastY;
                mLastY = y;
                while (mScrollOffset > mItemHeight / 2 && indexAt(-1) >= 0) {
                    mCurrentPosition = indexAt(-1);
                    mScrollOffset -= mItemHeight;
                }
                while (mScrollOffset < -mItemHeight / 2 && indexAt(1) >= 0) {
                    mCurrentPosition = indexAt(1);
                    mScrollOffset += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                if (Math.abs(y - mDownY) < mTouchSlop && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int row = Math.round((y - getHeight() / 2f) / mItemHeight);
                    if (indexAt(row) >= 0) {
                        mCurrentPosition = indexAt(row);
                    }
                    performClick();
                }
                invalidate();
                if (mCurrentPosition != mDownPosition && mListener != null) {
                    mListener.onWheelSelected(this, mCurrentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
