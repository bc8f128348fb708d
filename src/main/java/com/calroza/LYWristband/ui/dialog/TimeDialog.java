/*
 * Builds a dialog with hour, minute and second wheels whose items are two-digit strings, and
 * reports the chosen values as ints. Each wheel's selection callback stores its position in an
 * index field. The setters swap item lists or preselect items through select(). onClick then
 * parses the items at the stored indexes. Every index is read against the list field of the same
 * unit, so setHourList and setMinuteList replace a list field and its wheel data together.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择对话框：时、分、秒三个滚轮，条目为两位数字文本
 */
public final class TimeDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final OptionWheelLayout mHourWheel;
        private final OptionWheelLayout mMinuteWheel;
        private final OptionWheelLayout mSecondWheel;

        /**
         * Defaults are "00".."23" for hours and "00".."59" for minutes and seconds; the hour and
         * minute lists can be replaced, the second list cannot.
         */
        private List<String> mHourList = numberList(23);
        private List<String> mMinuteList = numberList(59);
        private final List<String> mSecondList = numberList(59);

        private int mHourIndex;
        private int mMinuteIndex;
        private int mSecondIndex;
        private boolean mIgnoreSecond;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.multi_wheel_dialog);
            mHourWheel = findViewById(R.id.wl_time_hour);
            mMinuteWheel = findViewById(R.id.wl_time_minute);
            mSecondWheel = findViewById(R.id.wl_time_second);
            // Each index starts at 0, the first item, until its wheel reports a selection or a
            // setter preselects one.
            mHourWheel.setOnOptionSelectedListener((position, item) -> mHourIndex = position);
            mMinuteWheel.setOnOptionSelectedListener((position, item) -> mMinuteIndex = position);
            mSecondWheel.setOnOptionSelectedListener((position, item) -> mSecondIndex = position);
            mHourWheel.setData(mHourList);
            mMinuteWheel.setData(mMinuteList);
            mSecondWheel.setData(mSecondList);
        }

        /**
         * Builds the numbers 0..max as strings padded to two digits, e.g. max 23 gives "00", "01",
         * ... "23"; a max below 0 gives an empty list.
         */
        private static List<String> numberList(int max) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add((i < 10 ? "0" : "") + i);
            }
            return list;
        }

        /**
         * 自定义小时条目，如 "19".."23","00"；当前选中的小时保持不变（不在新列表中时选第一项）
         */
        public Builder setHourList(List<String> list) {
            // The current hour is read before the list changes so it can be found again. With "21"
            // selected and a new list "19","20","21",..., the index becomes 2; an hour missing
            // from the new list falls back to index 0.
            String hour = mHourList.get(mHourIndex);
            mHourList = list;
            mHourWheel.setData(list);
            mHourIndex = select(mHourWheel, list, hour);
            return this;
        }

        public Builder setMinuteList(List<String> list) {
            String minute = mMinuteList.get(mMinuteIndex);
            mMinuteList = list;
            mMinuteWheel.setData(list);
            mMinuteIndex = select(mMinuteWheel, list, minute);
            return this;
        }

        /**
         * @param time "HH:mm:ss" 格式的时间
         */
        public Builder setTime(String time) {
            // Each part is matched as an exact string, so "08:30" selects hour "08" and minute
            // "30" and leaves the second wheel as it is. "8:30" matches no hour item and selects
            // index 0. null leaves every wheel unchanged.
            String[] parts = time == null ? new String[0] : time.split(":");
            if (parts.length > 0) mHourIndex = select(mHourWheel, mHourList, parts[0]);
            if (parts.length > 1) mMinuteIndex = select(mMinuteWheel, mMinuteList, parts[1]);
            if (parts.length > 2) mSecondIndex = select(mSecondWheel, mSecondList, parts[2]);
            return this;
        }

        /**
         * indexOf gives -1 for a missing value, which max turns into 0; the same index is shown on
         * the wheel and returned for the caller's index field.
         */
        private static int select(OptionWheelLayout wheel, List<String> list, String value) {
            int index = Math.max(list.indexOf(value), 0);
            wheel.setDefaultPosition(index);
            return index;
        }

        /**
         * 隐藏秒滚轮，回调中的秒固定为 0
         */
        public Builder setIgnoreSecond() {
            // The flag only changes the value passed to the listener; mSecondIndex is still
            // tracked while the wheel is hidden.
            mIgnoreSecond = true;
            mSecondWheel.setVisibility(View.GONE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            // Items go through Integer.parseInt, so custom lists must hold numeric strings. The
            // dialog is dismissed before the listener runs, and with no listener a click only
            // dismisses.
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onSelected(getDialog(),
                        Integer.parseInt(mHourList.get(mHourIndex)),
                        Integer.parseInt(mMinuteList.get(mMinuteIndex)),
                        mIgnoreSecond ? 0 : Integer.parseInt(mSecondList.get(mSecondIndex)));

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
         */
        void onSelected(BaseDialog dialog, int hour, int minute, int second);

        /**
         * Does nothing by default, so a listener need only implement onSelected.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
