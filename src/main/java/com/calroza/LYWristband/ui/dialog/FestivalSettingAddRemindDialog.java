/*
 * Collects a reminder name and a month-and-day date in one dialog with two steps: the
 * name-and-date form, and a date wheel shown in its place. Tapping the date row swaps the form for
 * the wheel. The confirm button then does one of two things: while the wheel shows, it writes the
 * wheel's date into the date label and swaps back; while the form shows, it checks both fields,
 * dismisses and reports them to the RemindConfirmListener. The selectedMonth and selectedDay
 * fields back both the label and the reported value.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.calroza.LYWristband.R;
import com.ly.library_base.BaseDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.impl.UnitDateFormatter;
import com.calroza.LYWristband.aop.SingleClick;

public final class FestivalSettingAddRemindDialog {

    /**
     * onConfirm receives the typed name and the date as month and day joined by a hyphen without
     * padding, for example "3-7".
     */
    public interface RemindConfirmListener {
        void onConfirm(BaseDialog dialog, String remindName, String dateTime);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final EditText nicknameEdit;
        private final TextView dateText;
        private DateWheelLayout dateWheel;
        private View stepOneView;
        private RemindConfirmListener confirmListener;

        /**
         * Stays zero until the wheel reports a selection or the confirm fallback fills it; zero is
         * what marks that no date has been picked yet.
         */
        private int selectedMonth;
        private int selectedDay;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.festival_setting_add_remind_dialog);

            stepOneView = findViewById(R.id.v_step_1);
            nicknameEdit = findViewById(R.id.et_nickname);
            dateText = findViewById(R.id.tv_date);

            dateWheel = findViewById(R.id.dateWheelLayout);
            // month and day only
            dateWheel.setDateMode(2);
            dateWheel.setDateFormatter(new UnitDateFormatter());
            // Both bounds share one year, running from the first day of the first month to the
            // last day of the twelfth, so the wheel covers every month and day of a year.
            DateEntity min = new DateEntity();
            min.setYear(2024);
            min.setMonth(1);
            min.setDay(1);
            DateEntity max = new DateEntity();
            max.setYear(2024);
            max.setMonth(12);
            max.setDay(31);
            dateWheel.setRange(min, max);

            // Only month and day are kept; the year passed by the wheel is dropped.
            dateWheel.setOnDateSelectedListener((year, month, day) -> setSelectedDate(year, month, day));

            findViewById(R.id.v_date).setOnClickListener(this);
            findViewById(R.id.v_nickname).setOnClickListener(this);
        }

        private void setSelectedDate(int year, int month, int day) {
            selectedMonth = month;
            selectedDay = day;
        }

        public Builder setOnConfirmListener(RemindConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.v_nickname) {
                KeyboardUtils.showSoftInput(nicknameEdit);
            } else if (id == R.id.v_date) {
                stepOneView.setVisibility(View.INVISIBLE);
                dateWheel.setVisibility(View.VISIBLE);
            } else if (id == R.id.tv_ui_confirm) {

                // Confirm has two roles, chosen by whether the wheel is currently visible.
                if (dateWheel.getVisibility() == View.VISIBLE) {

                    // The selection listener fires only when the wheel changes, so if the user
                    // confirms without scrolling, the wheel's current values are read instead;
                    // once a month is stored this fallback no longer runs.
                    if (selectedMonth == 0) {
                        selectedMonth = dateWheel.getSelectedMonth();
                        selectedDay = dateWheel.getSelectedDay();
                    }

                    // With month 3 and day 7 the label reads 3月7日; this non-empty label is what
                    // later passes the date check.
                    dateText.setText(selectedMonth + "月" + selectedDay + "日");
                    stepOneView.setVisibility(View.VISIBLE);
                    dateWheel.setVisibility(View.INVISIBLE);
                    return;
                }

                // The name is checked before the date, so when both are empty only the name
                // message appears.
                if (StringUtils.isEmpty(nicknameEdit.getText().toString())) {
                    ToastUtils.showShort("备注名称不能为空");
                    return;
                }

                if (StringUtils.isEmpty(dateText.getText().toString())) {
                    ToastUtils.showShort("请选择日期");
                    return;
                }

                // The dialog is dismissed before the listener check, so it closes even when no
                // listener is set.
                autoDismiss();

                if (confirmListener == null) {
                    return;
                }

                confirmListener.onConfirm(getDialog(), nicknameEdit.getText().toString(), (selectedMonth + "-" + selectedDay));
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();

                if (confirmListener == null) {
                    return;
                }

                confirmListener.onCancel(getDialog());
            }
        }
    }
}
