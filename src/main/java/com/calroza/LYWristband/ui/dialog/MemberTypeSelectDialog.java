/*
 * Offers two member types in the shared selection list and reports the numeric type code of the
 * confirmed row instead of its label. The labels set by setList and the codes in TYPES are matched
 * by position.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;

import com.calroza.LYWristband.R;
import com.ly.library_base.BaseDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 选择家庭成员类型：下标 0 为成员（类型 3），下标 1 为管理员（类型 2）
 */
public final class MemberTypeSelectDialog {

    /**
     * Row 0 maps to 3 and row 1 maps to 2; reordering the labels in setList needs the same change
     * here.
     */
    private static final List<Integer> TYPES = Arrays.asList(3, 2);

    public static final class Builder
            extends SelectDialog.ListBuilder<Builder> {

        private OnListener<Integer> mListener;

        public Builder(Context context) {
            super(context, R.layout.select_dialog);
            setTitle("成员类型");
        }

        /**
         * Must be called before showing; without it the list is empty and confirm only shows the
         * toast.
         */
        public Builder setList() {
            mAdapter.setData(Arrays.asList("成员", "管理员"));
            return this;
        }

        public Builder setListener(OnListener<Integer> listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected void onSelected(HashMap<Integer, Object> data) {
            if (mListener == null) return;
            for (int position : data.keySet()) {
                // Choosing row 1 reports TYPES.get(1), which is 2; only the first key the map
                // yields is reported, so with both rows checked the result follows HashMap order.
                mListener.onSelected(getDialog(), TYPES.get(position));
                break;
            }
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    public interface OnListener<T> {

        /**
         * 选择完成后回调
         *
         * @param data 选中的成员类型
         */
        void onSelected(BaseDialog dialog, T data);

        default void onCancel(BaseDialog dialog) {}
    }
}
