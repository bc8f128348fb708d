/*
 * Shows a text message in the common dialog and reports which button was pressed. Both clicks run
 * autoDismiss first and then call the listener if one is set. onCancel has an empty default, so
 * listeners may implement only onConfirm.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

/**
 * 消息对话框
 */
public final class MessageDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final TextView mMessageView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            // The message view comes from the custom layout added just above, so it can only be
            // found after setCustomView.
            mMessageView = findViewById(R.id.tv_message);
        }

        /**
         * Only the message is set here; the title and button texts use the inherited setters.
         */
        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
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
                mListener.onConfirm(getDialog());

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
