/*
 * Shows a time picker with three option wheels for hour, minute and second. Each wheel's listener
 * records its current position in an index field. setData fills the hour and minute wheels, and
 * setDefaultPositions sets both the wheels and the recorded indexes. On confirm, the hour and
 * minute entries at the recorded indexes go to the listener as two SingleWheelDialogResponse
 * objects. Cancel calls onCancel, and both buttons call autoDismiss.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.js.SingleWheelDialogResponse;
import com.ly.library_base.BaseDialog;

import com.calroza.LYWristband.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

public final class MultiWheelDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        @Nullable private OnWheelSelectedListener listener;

        private OptionWheelLayout hourWheel;
        private OptionWheelLayout minuteWheel;
        private OptionWheelLayout secondWheel;

        /**
         * Written by the wheel listeners and by setDefaultPositions; onClick reads the hour and
         * minute values. Confirming without scrolling reports the default positions, or 0 if none
         * were set.
         */
        private int hourIndex;
        private int minuteIndex;
        private int secondIndex;

        /**
         * Set only by setData. Confirm indexes into the hour and minute lists, so setData must
         * have run with at least two lists.
         */
        private List<String> hourList;
        private List<String> minuteList;
        private List<String> secondList;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.multi_wheel_dialog);
            hourWheel = (OptionWheelLayout) findViewById(R.id.wl_time_hour);
            hourWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    hourIndex = position;
                }
            });
            minuteWheel = (OptionWheelLayout) findViewById(R.id.wl_time_minute);
            minuteWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    minuteIndex = position;
                }
            });
            secondWheel = (OptionWheelLayout) findViewById(R.id.wl_time_second);
            secondWheel.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int position, Object item) {
                    secondIndex = position;
                }
            });
        }

        public Builder setCycleEnabled(boolean enabled) {
            hourWheel.setCyclicEnabled(enabled);
            minuteWheel.setCyclicEnabled(enabled);
            secondWheel.setCyclicEnabled(enabled);
            return this;
        }

        /**
         * Lists 0 and 1 feed the hour and minute wheels, and any further lists are ignored. Null
         * input or fewer than two lists leaves everything unchanged.
         */
        public Builder setData(List<List<String>> data) {
            if (data == null || data.size() <= 1) return this;
            hourList = data.get(0);
            hourWheel.setData(hourList);
            minuteList = data.get(1);
            minuteWheel.setData(minuteList);
            return this;
        }

        public Builder hideMinuteWheel() {
            minuteWheel.setVisibility(View.GONE);
            return this;
        }

        public Builder setOnSelectedListener(OnWheelSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Positions 0 and 1 apply to hour and minute. Null input or fewer than two entries changes
         * nothing.
         */
        public Builder setDefaultPositions(List<Integer> defaultPositions) {
            if (defaultPositions == null || defaultPositions.size() <= 1) return this;
            hourIndex = defaultPositions.get(0);
            hourWheel.setDefaultPosition(hourIndex);
            minuteIndex = defaultPositions.get(1);
            minuteWheel.setDefaultPosition(defaultPositions.get(1));
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
               // Each response pairs an index with its label. For example, hourIndex 3 gives a
               // response of (3, hourList.get(3)), and the minute response follows it in the list.
               List<SingleWheelDialogResponse> res = new ArrayList<>();
               res.add(new SingleWheelDialogResponse(hourIndex, hourList.get(hourIndex)));
               res.add(new SingleWheelDialogResponse(minuteIndex, minuteList.get(minuteIndex)));
               listener.onSelected(getDialog(), res);
            }else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                // Unlike in MultiDateDialog, onCancel has no default body here, so every listener
                // must implement it.
                listener.onCancel(getDialog());
            }

        }

    }

    public interface OnWheelSelectedListener {
        /** 选择完毕 */
        void onSelected(BaseDialog dialog, List<SingleWheelDialogResponse> data);

        /** 取消选择 */
        void onCancel(BaseDialog dialog);
    }
}
