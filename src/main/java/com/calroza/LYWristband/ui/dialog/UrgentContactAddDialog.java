/*
 * Shows a form for one emergency contact's name and phone number and hands the result to an
 * OnListener. The Builder inflates the layout, keeps both input fields, and asks for the keyboard
 * on the name field half a second after the dialog appears. Confirming, by the button or by the
 * keyboard's done action on the name field, builds a contact object from both fields and reports
 * it. Cancel only reports the dialog.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.StringUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.ly.library_base.BaseDialog;

public final class UrgentContactAddDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder>
            implements BaseDialog.OnShowListener, EditText.OnEditorActionListener {

        private final EditText mNameView;
        private final EditText mMobileView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.urgent_contact_add_dialog);
            mNameView = findViewById(R.id.et_name);
            mMobileView = findViewById(R.id.et_mobile);
            // Only the name field gets this editor listener, so pressing done in the phone field
            // does not confirm the dialog.
            mNameView.setOnEditorActionListener(this);
            addOnShowListener(this);
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getString(id));
        }

        /**
         * The hint is set on the phone field, not the name field.
         */
        public Builder setHint(CharSequence text) {
            mMobileView.setHint(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // The 500 ms delay lets the dialog finish showing before the keyboard is requested on
            // the name field.
            postDelayed(() -> showKeyboard(mNameView), 500);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal is requested before the listener check, so it happens whether or not a
                // listener is set.
                autoDismiss();
                if (mListener == null) return;
                DeviceInfoEditApi.DeviceUserContactsInfoDTO contact = new DeviceInfoEditApi.DeviceUserContactsInfoDTO();
                contact.setName(mNameView.getText().toString());
                contact.setTel(mMobileView.getText().toString());
                // The contact is dropped only when both fields are empty; an empty name with phone
                // "123" still yields a contact whose name is "" and whose tel is "123".
                if (StringUtils.isEmpty(mNameView.getText().toString()) && StringUtils.isEmpty(mMobileView.getText().toString())) {
                    contact = null;
                }
                // The listener must accept a null contact, which it gets when both fields were
                // left empty.
                mListener.onConfirm(getDialog(), contact);

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) return;
                mListener.onCancel(getDialog());
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done is routed through the confirm branch of onClick, so it behaves exactly like
                // tapping the confirm button.
                onClick(findViewById(R.id.tv_ui_confirm));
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
        void onConfirm(BaseDialog dialog, DeviceInfoEditApi.DeviceUserContactsInfoDTO contact);

        /**
         * 点击取消时回调
         *
         * @param dialog 对话框对象
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
