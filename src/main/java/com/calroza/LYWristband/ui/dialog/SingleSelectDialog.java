/*
 * Turns the shared selection list into a one-tap picker. Single select is forced in the
 * constructor, and the adapter's item listener dismisses the dialog and reports the tapped
 * position and item right away. The confirm button, if shown, reports the checked row through the
 * same report method, and cancel goes to onCancel.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;

import com.calroza.LYWristband.R;
import com.ly.library_base.BaseDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 单选列表对话框：点击条目即完成选择
 */
public final class SingleSelectDialog {

    public static final class Builder
            extends SelectDialog.ListBuilder<Builder> {

        @SuppressWarnings("rawtypes")
        private OnSelectListener mListener;

        public Builder(Context context) {
            super(context, R.layout.select_dialog);
            // Set before any data or preset, so at most one position is ever checked.
            setSingleSelect();
            mAdapter.setOnItemSelectListener(position -> {
                // Taps on the already checked row also arrive here, because the adapter fires its
                // listener on every tap, so tapping that row again reports it again.
                autoDismiss();
                report(position);
            });
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Builder setItems(List items) {
            mAdapter.setData(items);
            return this;
        }

        public Builder setSelectedPosition(int position) {
            // A negative value such as -1 leaves no row checked.
            return setSelect(position);
        }

        @SuppressWarnings("rawtypes")
        public Builder setOnSelectListener(OnSelectListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        private void report(int position) {
            if (mListener == null) return;
            // The item is read from the adapter at the moment of the report, so it reflects the
            // current data.
            mListener.onSelect(getDialog(), position, mAdapter.getItem(position));
        }

        @Override
        protected void onSelected(HashMap<Integer, Object> data) {
            // Single select leaves at most one key; the loop reports it and stops.
            for (int position : data.keySet()) {
                report(position);
                break;
            }
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    public interface OnSelectListener<T> {

        /**
         * 选中条目后回调
         */
        void onSelect(BaseDialog dialog, int position, T data);

        default void onCancel(BaseDialog dialog) {}
    }
}
