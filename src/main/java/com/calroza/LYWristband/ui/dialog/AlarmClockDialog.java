/*
 * Builds a time-picker dialog with hour, minute and second wheels plus a radio-style checkbox, and
 * reports the choice to a WheelSelectListener. Each wheel's selection listener writes its position
 * into the builder's fields. setData and setDefaultPositions seed the hour and minute wheels. The
 * confirm click turns the stored positions into two responses holding index and option text.
 * Callers must call setData before the user can confirm, because the confirm handler reads the
 * option lists directly.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.js.SingleWheelDialogResponse;
import com.ly.library_base.BaseDialog;

import com.calroza.LYWristband.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

public final class AlarmClockDialog {

    /**
     * Callback that receives either the confirmed selection or the cancel; both are invoked after
     * autoDismiss() has already run.
     */
    public interface WheelSelectListener {

        /**
         * 选择回调
         * @param dialog            dialog
         * @param list              当前值
         * @param checked           是否选择（2 选中，1 未选中）
         */
        void onSelected(BaseDialog dialog, List<SingleWheelDialogResponse> list, int checked);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends CommonDialog.Builder<Builder> {

        // 小时选择控件
        private OptionWheelLayout hourWheel;
        // 分钟选择控件
        private OptionWheelLayout minuteWheel;
        // 秒级选择控件
        private OptionWheelLayout secondWheel;
        // 框
        private View radioBox;
        // radio 标签
        private TextView radioTitle;
        // radio选择框
        private RadioButton checkBox;

        @Nullable
        private WheelSelectListener listener;
        /**
         * These hold positions, not values: indexes into the matching option lists, updated as the
         * wheels scroll and read on confirm.
         */
        private int selectedHour;
        private int selectedMinute;
        private int selectedSecond;
        private List<String> hourOptions;
        private List<String> minuteOptions;
        private List<String> secondOptions;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.alarm_clock_dialog);

            radioBox = findViewById(R.id.v_radio_box);
            // Clicks anywhere on the box go to RadioBoxClickListener, which can only turn the
            // checkbox on.
            radioBox.setOnClickListener(new RadioBoxClickListener(this));
            radioTitle = findViewById(R.id.tv_radio_title);
            checkBox = findViewById(R.id.checkbox);
            hourWheel = findViewById(R.id.wl_time_hour);
            hourWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    Builder.this.selectedHour = position;
                }
            });
            minuteWheel = findViewById(R.id.wl_time_minute);
            minuteWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    Builder.this.selectedMinute = position;
                }
            });
            secondWheel = findViewById(R.id.wl_time_second);
            secondWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    Builder.this.selectedSecond = position;
                }
            });
        }

        RadioButton getCheckBox() {
            return checkBox;
        }

        /**
         * 设置滚轮信息
         * @param dataList      滚轮信息
         * @return              Builder
         */
        public Builder setData(List<List<String>> dataList) {
            // Needs at least two lists: index 0 feeds the hour wheel and index 1 the minute wheel,
            // and any further lists are ignored. Null or a single list leaves both wheels and both
            // option lists untouched.
            if (dataList != null && dataList.size() > 1) {
                hourOptions = dataList.get(0);
                hourWheel.setData(hourOptions);
                minuteOptions = dataList.get(1);
                minuteWheel.setData(minuteOptions);
            }
            return this;
        }

        /**
         * 隐藏分钟选择控件
         * @return              Builder
         */
        public Builder hideMinuteWheel() {
            // Only hides the wheel; confirm still reports the minute at selectedMinute, so
            // minuteOptions must still be set.
            minuteWheel.setVisibility(View.GONE);
            return this;
        }

        /**
         * 是否可以循环滚动
         * @param isCyclic      是否循环滚动
         * @return              Builder
         */
        public Builder setCyclicEnabled(boolean isCyclic) {
            hourWheel.setCyclicEnabled(isCyclic);
            minuteWheel.setCyclicEnabled(isCyclic);
            secondWheel.setCyclicEnabled(isCyclic);
            return this;
        }

        /**
         * 回调监听
         * @param listener      回调
         * @return              Builder
         */
        public Builder setOnSelectedListener(WheelSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 默认位置
         * @param positions 默认位置
         * @return          Builder
         */
        public Builder setDefaultPositions(List<Integer> positions) {
            // Follows the same two-element rule as setData; for example, [7, 30] stores hour index
            // 7 and minute index 30 and scrolls the wheels there. The indexes are not
            // range-checked against the option lists.
            if (positions != null && positions.size() > 1) {
                selectedHour = positions.get(0);
                hourWheel.setDefaultPosition(selectedHour);
                selectedMinute = positions.get(1);
                minuteWheel.setDefaultPosition(positions.get(1));
            }
            return this;
        }

        /**
         * 默认选中状态
         * @param state     选中状态（2 为选中）
         * @return          Builder
         */
        public Builder setCheckedState(int state) {
            // Only the value 2 means checked; any other value, such as 1 or 0, leaves the box
            // unchecked.
            checkBox.setChecked(state == 2);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal happens before the null-listener check, so confirm closes the dialog
                // even when nobody listens.
                autoDismiss();
                if (listener == null) {
                    return;
                }
                List<SingleWheelDialogResponse> responseList = new ArrayList<>();
                // Each response pairs the stored index with the option text at that index; for
                // example, selectedHour 7 yields (7, hourOptions.get(7)). An index outside the
                // list throws here.
                responseList.add(new SingleWheelDialogResponse(selectedHour, hourOptions.get(selectedHour)));
                responseList.add(new SingleWheelDialogResponse(selectedMinute, minuteOptions.get(selectedMinute)));
                // Checked is encoded as 2 and unchecked as 1, matching the values setCheckedState
                // accepts.
                listener.onSelected(getDialog(), responseList, checkBox.isChecked() ? 2 : 1);
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }
    }
}
