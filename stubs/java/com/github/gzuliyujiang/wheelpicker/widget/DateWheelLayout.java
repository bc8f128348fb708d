// Stand-in for the AndroidPicker wheelpicker library (not served here): year, month and day wheels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The selectable dates lie within the range (today to 30 years on until setRange is called). */
public class DateWheelLayout extends LinearLayout {

    /**
     * No label views sit beside the wheels, unlike the library's layout with its year, month and
     * day labels, so any unit text here comes only from the date formatter.
     */
    private final WheelView mYearWheel;
    private final WheelView mMonthWheel;
    private final WheelView mDayWheel;
    private DateEntity mStart;
    private DateEntity mEnd;
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;
    private DateFormatter mFormatter = new SimpleDateFormatter();
    private OnDateSelectedListener mListener;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearWheel = wheel(item -> mFormatter.formatYear((Integer) item));
        mMonthWheel = wheel(item -> mFormatter.formatMonth((Integer) item));
        mDayWheel = wheel(item -> mFormatter.formatDay((Integer) item));
        mYearWheel.setOnWheelChangedListener((view, position) -> {
            mSelectedYear = view.getItem(position);
            fillMonths();
            notifySelected();
        });
        mMonthWheel.setOnWheelChangedListener((view, position) -> {
            mSelectedMonth = view.getItem(position);
            fillDays();
            notifySelected();
        });
        mDayWheel.setOnWheelChangedListener((view, position) -> {
            mSelectedDay = view.getItem(position);
            notifySelected();
        });
        setRange(null, null, null);
    }

    private WheelView wheel(WheelView.WheelFormatter formatter) {
        WheelView wheel = new WheelView(getContext());
        wheel.setFormatter(formatter);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setDateMode(int dateMode) {
        mYearWheel.setVisibility(dateMode == DateMode.YEAR_MONTH_DAY || dateMode == DateMode.YEAR_MONTH ? VISIBLE : GONE);
        mMonthWheel.setVisibility(dateMode == DateMode.NONE ? GONE : VISIBLE);
        mDayWheel.setVisibility(dateMode == DateMode.YEAR_MONTH_DAY || dateMode == DateMode.MONTH_DAY ? VISIBLE : GONE);
    }

    public void setDateFormatter(DateFormatter formatter) {
        mFormatter = formatter == null ? new SimpleDateFormatter() : formatter;
        for (View wheel : new View[]{mYearWheel, mMonthWheel, mDayWheel}) {
            wheel.requestLayout();
            wheel.invalidate();
        }
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        setRange(startValue, endValue, null);
    }

    /** Null start means today, null end 30 years on, null default the start. */
    public void setRange(DateEntity startValue, DateEntity endValue, DateEntity defaultValue) {
        mStart = startValue != null ? startValue : DateEntity.today();
        mEnd = endValue != null ? endValue : DateEntity.yearOnFuture(30);
        if (value(mEnd) < value(mStart)) {
            throw new IllegalArgumentException("End date must be on or after the start date");
        }
        select(defaultValue != null ? defaultValue : mStart);
    }

    /** Shows this date (kept within the range) without calling the listener. */
    public void setDefaultValue(DateEntity defaultValue) {
        select(defaultValue != null ? defaultValue : mStart);
    }

    private void select(DateEntity date) {
        int value = Math.max(value(mStart), Math.min(value(date), value(mEnd)));
        mSelectedYear = value / 10000;
        mSelectedMonth = value / 100 % 100;
        mSelectedDay = value % 100;
        List<Integer> years = new ArrayList<>();
        for (int year = mStart.getYear(); year <= mEnd.getYear(); year++) {
            years.add(year);
        }
        mYearWheel.setData(years);
        mYearWheel.setDefaultPosition(years.indexOf(mSelectedYear));
        fillMonths();
    }

    private void fillMonths() {
        int from = mSelectedYear == mStart.getYear() ? mStart.getMonth() : 1;
        int to = mSelectedYear == mEnd.getYear() ? mEnd.getMonth() : 12;
        mSelectedMonth = fill(mMonthWheel, from, to, mSelectedMonth);
        fillDays();
    }

    private void fillDays() {
        boolean startMonth = mSelectedYear == mStart.getYear() && mSelectedMonth == mStart.getMonth();
        boolean endMonth = mSelectedYear == mEnd.getYear() && mSelectedMonth == mEnd.getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelectedYear, mSelectedMonth - 1, 1);
        int from = startMonth ? mStart.getDay() : 1;
        int to = endMonth ? mEnd.getDay() : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mSelectedDay = fill(mDayWheel, from, to, mSelectedDay);
    }

    /** Puts from..to on the wheel and returns the selection kept within it. */
    private static int fill(WheelView wheel, int from, int to, int selected) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        int kept = Math.max(from, Math.min(selected, to));
        wheel.setData(values);
        wheel.setDefaultPosition(kept - from);
        return kept;
    }

    private void notifySelected() {
        if (mListener != null) {
            mListener.onDateSelected(mSelectedYear, mSelectedMonth, mSelectedDay);
        }
    }

    private static int value(DateEntity date) {
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
    }

    public void setCyclicEnabled(boolean enabled) {
        mYearWheel.setCyclicEnabled(enabled);
        mMonthWheel.setCyclicEnabled(enabled);
        mDayWheel.setCyclicEnabled(enabled);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public int getSelectedDay() {
        return mSelectedDay;
    }

    public WheelView getYearWheelView() {
        return mYearWheel;
    }

    public WheelView getMonthWheelView() {
        return mMonthWheel;
    }

    public WheelView getDayWheelView() {
        return mDayWheel;
    }
}
