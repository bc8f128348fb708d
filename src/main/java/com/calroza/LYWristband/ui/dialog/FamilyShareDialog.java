/*
 * Shows a full-width panel at the bottom with two invite options, QR code and WeChat, and forwards
 * the tapped option to a listener. Unlike the common dialog builders it has no auto dismiss flag,
 * so every click closes the panel first.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.ly.library_base.BaseDialog;

/**
 * 邀请家庭成员的分享方式：二维码或微信
 */
public final class FamilyShareDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.family_share_dialog);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Both views are looked up and registered in one call, so clicks on either one reach
            // onClick below.
            setOnClickListener(findViewById(R.id.tv_share_qrcode), findViewById(R.id.tv_share_wechat));
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            // Dismissal happens before the listener check, so a tap closes the panel even when no
            // listener is set.
            dismiss();
            if (mListener == null) return;
            if (viewId == R.id.tv_share_qrcode) {
                mListener.onQRCode(getDialog());
            } else if (viewId == R.id.tv_share_wechat) {
                mListener.onWechat(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择二维码邀请
         */
        void onQRCode(BaseDialog dialog);

        /**
         * 选择微信邀请
         */
        void onWechat(BaseDialog dialog);
    }
}
