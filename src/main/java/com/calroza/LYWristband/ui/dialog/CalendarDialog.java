/*
 * Wraps a month calendar in a common dialog. The title shows the visible year and month, and the
 * cancel and confirm buttons step to the previous and next month. setData marks the days that have
 * records, and setSelectCalendar scrolls to a given time and updates the title. The month-change
 * callback keeps the title current on swipes and button taps. When the user taps a day, the dialog
 * dismisses itself and hands OnListener the local midnight of that day in milliseconds.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ly.library_base.BaseDialog;

import java.util.Map;

/**
 * 日历选择对话框：标题为当前月份，两个按钮切换上/下个月；标记有测量记录的日期，
 * 只能选择今天及以前的日期，点击日期后回调该日 0 点的毫秒值
 */
public final class CalendarDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final CalendarView mCalendarView;

        private OnListener<Long> mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.calendar_dialog);
            setCancel("上个月");
            setConfirm("下个月");
            mCalendarView = findViewById(R.id.calendarView);

            java.util.Calendar today = java.util.Calendar.getInstance();
            int year = today.get(java.util.Calendar.YEAR);
            // java.util.Calendar counts months from 0 while CalendarView counts from 1, so January
            // (0) becomes 1 here; onSelected subtracts 1 again.
            int month = today.get(java.util.Calendar.MONTH) + 1;
            // Capping the range at today is what blocks picking future dates.
            mCalendarView.setRange(1970, 1, 1, year, month, today.get(java.util.Calendar.DAY_OF_MONTH));
            mCalendarView.setOnMonthChangeListener(this::showMonth);
            mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(Calendar calendar) {
                }

                @Override
                public void onCalendarSelect(Calendar calendar, boolean isClick) {
                    // Only taps count; selection changes caused by scrolling are ignored.
                    if (isClick) {
                        onSelected(calendar);
                    }
                }
            });
            // Sets the initial title, because the month-change listener has not fired yet.
            showMonth(year, month);
        }

        /**
         * @param data 有记录的日期，key 为 Calendar.toString()（yyyyMMdd）
         */
        public Builder setData(Map<String, Calendar> data) {
            mCalendarView.setSchemeDate(data);
            return this;
        }

        public Builder setSelectCalendar(long time) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            mCalendarView.scrollToCalendar(year, month, calendar.get(java.util.Calendar.DAY_OF_MONTH));
            showMonth(year, month);
            return this;
        }

        public Builder setListener(OnListener<Long> listener) {
            mListener = listener;
            return this;
        }

        private void showMonth(int year, int month) {
            setTitle(year + "年" + month + "月");
        }

        private void onSelected(Calendar calendar) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            // clear() zeroes every field, including hour, minute, second and millisecond, so the
            // result is 00:00:00.000 of the chosen day in the device's time zone.
            day.clear();
            day.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
            // The dialog closes even when no listener is set.
            dismiss();
            if (mListener == null) return;
            mListener.onSelected(getDialog(), day.getTimeInMillis());
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            // The cancel and confirm buttons are reused for month navigation, so this handler does
            // not dismiss the dialog for either one.
            if (viewId == R.id.tv_ui_cancel) {
                mCalendarView.scrollToPre();
            } else if (viewId == R.id.tv_ui_confirm) {
                mCalendarView.scrollToNext();
            }
        }
    }

    public interface OnListener<T> {

        /**
         * 选中日期后回调
         */
        void onSelected(BaseDialog dialog, T data);
    }
}
