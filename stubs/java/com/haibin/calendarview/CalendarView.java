// Stand-in for the CalendarView library (not served here): a month grid with marked and selected days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month, weeks starting on Sunday. Days marked through {@link #setSchemeDate} get a dot
 * in their scheme colour. A tap on a day selects it (onCalendarSelect with isClick true);
 * {@link #scrollToCalendar} selects without a click.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private final Calendar mToday = calendar(java.util.Calendar.getInstance());
    private int mYear = mToday.getYear();
    private int mMonth = mToday.getMonth();
    private Calendar mSelected = mToday;
    private Calendar mMin;
    private Calendar mMax;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    private static Calendar calendar(java.util.Calendar date) {
        return calendar(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** The marks, keyed by Calendar.toString() ("yyyyMMdd"). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            mSchemes.putAll(schemes);
        }
        invalidate();
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMin = calendar(minYear, minMonth, minDay);
        mMax = calendar(maxYear, maxMonth, maxDay);
    }

    private boolean inRange(Calendar day) {
        long time = day.getTimeInMillis();
        return (mMin == null || time >= mMin.getTimeInMillis()) && (mMax == null || time <= mMax.getTimeInMillis());
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** Shows the day's month and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        select(calendar(year, month, day), false);
    }

    public void scrollToCurrent() {
        scrollToCalendar(mToday.getYear(), mToday.getMonth(), mToday.getDay());
    }

    public void scrollToNext() {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void scrollToPre() {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    private void showMonth(int year, int month) {
        if (year != mYear || month != mMonth) {
            mYear = year;
            mMonth = month;
            invalidate();
            if (mMonthListener != null) {
                mMonthListener.onMonthChange(year, month);
            }
        }
    }

    private void select(Calendar day, boolean isClick) {
        if (!inRange(day)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        Calendar scheme = mSchemes.get(day.toString());
        if (scheme != null) {
            day.setScheme(scheme.getScheme());
            day.setSchemeColor(scheme.getSchemeColor());
        }
        mSelected = day;
        showMonth(day.getYear(), day.getMonth());
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(day, isClick);
        }
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /**
     * This stub returns the year of the month on show, which scrollToNext and scrollToPre change.
     * The library's getCurYear gives the year of today.
     */
    public int getCurYear() {
        return mYear;
    }

    /**
     * The month on show is returned here, while the library's getCurMonth gives the month of
     * today.
     */
    public int getCurMonth() {
        return mMonth;
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    private int firstColumn() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (mPaint.getTextSize() * 3 * 7), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            Calendar date = calendar(mYear, mMonth, day);
            boolean selected = date.equals(mSelected);
            if (selected) {
                mPaint.setColor(0xFF4AAEFA);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, mPaint);
            }
            mPaint.setColor(selected ? 0xFFFFFFFF : inRange(date) ? 0xFF333333 : 0xFFCCCCCC);
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            Calendar scheme = mSchemes.get(date.toString());
            if (scheme != null) {
                mPaint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + cellHeight * 0.3f, cellHeight * 0.06f, mPaint);
            }
        }
    }

    /**
     * Every lifted finger counts as a tap here, even after a drag. Swipes never change the month,
     * and days of neighbouring months are not drawn or selectable. The library pages between
     * months by swiping.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                select(calendar(mYear, mMonth, day), true);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
