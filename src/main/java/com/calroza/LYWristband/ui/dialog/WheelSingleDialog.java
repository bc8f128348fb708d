/*
 * Shows a single-column wheel of options and, on confirm, reports the chosen index to an
 * OnListener. All the setList overloads end in OptionWheelLayout.setData. mSelectPosition follows
 * the wheel through its selection listener. setSelect moves both the wheel and that field, so the
 * reported index matches the given position even if the user never scrolls.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WheelSingleDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final OptionWheelLayout mOptionWheelLayout;

        private OnListener mListener;
        /**
         * Starts at 0, so confirming without calling setSelect or scrolling reports the first
         * item.
         */
        private int mSelectPosition;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.wheel_single_dialog);
            mOptionWheelLayout = findViewById(R.id.wheellayout);
            // Only the index is kept and the item is ignored, so callers map the index back to
            // their own list.
            mOptionWheelLayout.setOnOptionSelectedListener((index, item) -> mSelectPosition = index);
        }

        /**
         * Resolves each resource id to its text in the order given; for example, three ids become
         * a three-item list.
         */
        public Builder setList(@StringRes int... ids) {
            List<CharSequence> textList = new ArrayList<>(ids.length);
            for (int id : ids) {
                textList.add(getString(id));
            }
            return setList(textList);
        }

        /**
         * The array is wrapped as a fixed-size list, which is handed straight to the wheel.
         */
        public Builder setList(String... textArray) {
            return setList(Arrays.asList(textArray));
        }

        public Builder setList(List list) {
            mOptionWheelLayout.setData(list);
            return this;
        }

        public Builder setSelect(int position) {
            mSelectPosition = position;
            // The field is set here directly, so the reported index equals the given position even
            // if no selection callback ever arrives.
            mOptionWheelLayout.setDefaultPosition(position);
            return this;
        }

        /**
         * 是否循环滚动
         */
        public Builder setCyclic(boolean cyclic) {
            mOptionWheelLayout.setCyclicEnabled(cyclic);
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

            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal happens before the listener check, so the dialog closes whether or not
                // a listener is set.
                autoDismiss();
                if (mListener == null) return;
                mListener.onSelected(getDialog(), mSelectPosition);

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择回调
         *
         * @param dialog        对话框对象
         * @param position      索引位置
         */
        void onSelected(BaseDialog dialog, final int position);

        /**
         * 点击取消时回调
         *
         * @param dialog 对话框对象
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
