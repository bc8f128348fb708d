/*
 * Asks for confirmation before calling a number. The number is shown in the message text, the
 * title and buttons are preset, and confirm passes the stored number to the listener. Cancel only
 * closes the dialog, because the listener has no cancel callback.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

/**
 * 拨打手表电话对话框
 */
public final class MessageCallDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final TextView mMobileView;

        /**
         * Kept apart from the TextView so confirm passes the exact string given to setMobile; it
         * is null if setMobile was never called.
         */
        private String mMobile;
        private OnListener mListener;
        private long mDid;
        private int mAuth;
        private String mSource;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            mMobileView = findViewById(R.id.tv_message);
            // These defaults can still be replaced by calling the same setters after construction.
            setTitle("拨打电话");
            setCancel(R.string.common_cancel);
            setConfirm("呼叫");
        }

        /**
         * Sets both the stored number and the shown text, so the two stay equal.
         */
        public Builder setMobile(String mobile) {
            mMobile = mobile;
            mMobileView.setText(mobile);
            return this;
        }

        /**
         * 所拨打手表的监测人员和当前成员类型
         */
        public Builder setDevice(long did, int auth) {
            mDid = did;
            mAuth = auth;
            return this;
        }

        /**
         * 来源页面（统计用）
         */
        public Builder setSource(String source) {
            mSource = source;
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
                autoDismiss();
                if (mListener == null) return;
                mListener.onConfirm(getDialog(), mMobile);

            } else if (viewId == R.id.tv_ui_cancel) {
                // No listener call here, since OnListener defines only onConfirm.
                autoDismiss();
            }
        }
    }

    public interface OnListener {

        /**
         * 点击呼叫时回调
         *
         * @param mobile 要拨打的号码
         */
        void onConfirm(BaseDialog dialog, String mobile);
    }
}
