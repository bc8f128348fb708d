/*
 * Shows a year-month-day wheel inside the common dialog and keeps three Calendars: the lower
 * bound, the upper bound and the current selection. The wheel writes each scrolled date into the
 * selection. setDateRange and setDate parse strings into these calendars, and applyRange then
 * clamps the selection into the bounds and pushes all three back to the wheel. Confirm reads the
 * selection and reports a month from 1 to 12, and cancel reports onCancel.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：年、月、日滚轮，默认范围 1900-01-01 至今天，默认选中今天
 */
public final class DateDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final DateWheelLayout mDateWheel;

        /**
         * All three start at the current moment, and the constructor then moves the lower bound to
         * 1900-01-01, so the upper bound and the initial selection are today until changed.
         */
        private final Calendar mMin = Calendar.getInstance();
        private final Calendar mMax = Calendar.getInstance();
        private final Calendar mSelect = Calendar.getInstance();

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.date_dialog);
            mDateWheel = findViewById(R.id.wheel_picker_date_wheel);
            mDateWheel.setDateMode(DateMode.YEAR_MONTH_DAY);
            // The wheel reports months 1-12 while Calendar months start at 0, so picking
            // 2020-03-05 stores set(2020, 2, 5).
            mDateWheel.setOnDateSelectedListener((year, month, day) -> mSelect.set(year, month - 1, day));
            // Only year, month and day change here; the time of day stays as it was read at
            // construction.
            mMin.set(1900, Calendar.JANUARY, 1);
            // Runs once so the wheel shows the default range and selection even if no setter is
            // called.
            applyRange();
        }

        /**
         * @param min 最早日期，"yyyy-MM-dd"
         * @param max 最晚日期，"yyyy-MM-dd"
         */
        public Builder setDateRange(String min, String max) {
            setTime(mMin, min, TimeSUtils.getYMDDateFormat());
            setTime(mMax, max, TimeSUtils.getYMDDateFormat());
            applyRange();
            return this;
        }

        /**
         * 默认选中的日期；无法按 format 解析时（如尚未填写）保持原来的选中日期
         */
        public Builder setDate(String date, SimpleDateFormat format) {
            setTime(mSelect, date, format);
            applyRange();
            return this;
        }

        /**
         * A null text or a parse failure leaves the calendar unchanged, so an unparseable bound
         * keeps its previous value.
         */
        private static void setTime(Calendar calendar, String text, SimpleDateFormat format) {
            if (text == null) return;
            try {
                calendar.setTime(format.parse(text));
            } catch (ParseException ignored) {
                // 保持原值
            }
        }

        private void applyRange() {
            // The selection is clamped first so the wheel never gets a target outside its range;
            // with min 2000-01-01 and a selection of 1990-06-01, the selection becomes 2000-01-01.
            if (mSelect.before(mMin)) mSelect.setTime(mMin.getTime());
            if (mSelect.after(mMax)) mSelect.setTime(mMax.getTime());
            mDateWheel.setRange(toEntity(mMin), toEntity(mMax), toEntity(mSelect));
        }

        private static DateEntity toEntity(Calendar calendar) {
            // Converts the 0-based Calendar month back to 1-12, so Calendar.MARCH gives 3.
            return DateEntity.target(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            if (viewId == R.id.tv_ui_confirm) {
                // The dialog is closed (when auto dismiss is on) before the listener runs; a
                // missing listener only skips the callback.
                autoDismiss();
                if (mListener == null) return;
                mListener.onSelected(getDialog(), mSelect.get(Calendar.YEAR),
                        mSelect.get(Calendar.MONTH) + 1, mSelect.get(Calendar.DAY_OF_MONTH));

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成后回调
         *
         * @param month 1-12
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {}
    }
}
