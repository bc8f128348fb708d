/*
 * Shows an editable phone number for the watch and, on confirm, reports the entered text to an
 * OnListener. setPhone pre-fills the field. setNowMemberAuth with the value 3 disables both the
 * field and the confirm path. The keyboard is requested on the field half a second after showing,
 * and the keyboard's done action runs the same confirm branch as the button.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

public final class WatchNumberDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder>
            implements BaseDialog.OnShowListener, EditText.OnEditorActionListener {

        private final EditText mMobileView;
        private OnListener mListener;
        /**
         * Stays 0 until setNowMemberAuth is called, so by default editing and confirming are both
         * allowed.
         */
        private int nowMemberAuth;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.watch_number_dialog);
            mMobileView = findViewById(R.id.et_mobile);
            mMobileView.setOnEditorActionListener(this);
            addOnShowListener(this);
        }

        public Builder setPhone(String phone) {
            mMobileView.setText(phone);
            return this;
        }

        /**
         * A plain member (3) gets the number read-only.
         */
        public Builder setNowMemberAuth(int nowMemberAuth) {
            this.nowMemberAuth = nowMemberAuth;
            // Only the value 3 disables the field; any other value, including the default 0,
            // leaves it editable.
            mMobileView.setEnabled(nowMemberAuth != 3);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // The keyboard request is made even when the field has been disabled by
            // setNowMemberAuth.
            postDelayed(() -> showKeyboard(mMobileView), 500);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal comes first, so with nowMemberAuth 3 the dialog still closes, a toast
                // is shown, and the listener is never told.
                autoDismiss();
                if (nowMemberAuth == 3) {
                    ToastUtils.showShort(R.string.no_permission_modify);
                    return;
                }
                if (mListener == null) return;
                // The text is passed as typed, without trimming or checking, so an empty field
                // gives "".
                mListener.onConfirm(getDialog(), mMobileView.getText().toString());

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onCancel(getDialog());
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClick(findViewById(R.id.tv_ui_confirm));
                // Returning true marks the done action as handled by this dialog.
                return true;
            }
            return false;
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         *
         * @param dialog 对话框对象
         */
        void onConfirm(BaseDialog dialog, String mobile);

        /**
         * 点击取消时回调
         *
         * @param dialog 对话框对象
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
