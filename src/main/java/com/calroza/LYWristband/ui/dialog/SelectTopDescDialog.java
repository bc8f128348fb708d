/*
 * Works like SelectDialog's builder, with a description text above the list from a layout that
 * holds both. Confirmed selections reach an untyped listener as a map of position to item, and
 * cancel reaches its onCancel.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.calroza.LYWristband.R;

import java.util.HashMap;
import java.util.List;

/**
 * 顶部带说明文字的列表选择对话框
 */
public final class SelectTopDescDialog {

    public static final class Builder
            extends SelectDialog.ListBuilder<Builder> {

        private final TextView mDescView;

        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            // This layout must contain both tv_desc and rv_select_list, because the two
            // constructors look up both.
            super(context, R.layout.select_top_desc_dialog);
            mDescView = findViewById(R.id.tv_desc);
        }

        /**
         * The description can be set at any time, before or after the list data.
         */
        public Builder setDesc(CharSequence text) {
            mDescView.setText(text);
            return this;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Builder setList(List data) {
            mAdapter.setData(data);
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onSelected(HashMap<Integer, Object> data) {
            if (mListener == null) return;
            mListener.onSelected(getDialog(), data);
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    public interface OnListener<T> extends SelectDialog.OnListener<T> {
    }
}
