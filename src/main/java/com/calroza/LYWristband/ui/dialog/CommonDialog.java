/*
 * Builds a centered dialog from one shared layout that holds a title, a container for extra
 * content, and cancel and confirm buttons with a divider between them. Subclasses add their own
 * view through setCustomView, set texts through the chained setters, and handle the two button
 * clicks in their own onClick. They call autoDismiss there, so setAutoDismiss decides whether a
 * click also closes the dialog.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.calroza.LYWristband.R;
import com.ly.library_base.BaseDialog;

/**
 * 项目通用对话框：标题 + 自定义内容 + 取消/确定按钮
 */
public final class CommonDialog {

    /**
     * The self-typed parameter B lets every setter return the subclass type, so a chain like
     * setTitle(...).setListener(...) keeps the subclass methods; the unchecked casts of this rely
     * on each subclass passing itself as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        /**
         * True by default; when false, button clicks still reach the subclass callbacks but the
         * dialog stays open until the caller dismisses it.
         */
        private boolean mAutoDismiss = true;

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            // The content view must be set before the findViewById calls below, which look the
            // views up inside this layout.
            setContentView(R.layout.ui_dialog);
            setGravity(Gravity.CENTER);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            // Registers the two buttons so their clicks arrive at this builder's onClick, which
            // subclasses override.
            setOnClickListener(mCancelView, mConfirmView);
        }

        /**
         * 内容布局放在标题之下、按钮之上
         */
        public B setCustomView(@LayoutRes int id) {
            // Index 1 places the inflated view right after the container's first child; a second
            // call also inserts at 1, so it lands above the earlier custom view. Passing the
            // container as parent with attach set to false keeps the layout's own layout params.
            mContainerLayout.addView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false), 1);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        /**
         * The divider is hidden along with either button, so a single remaining button shows
         * without the separator.
         */
        public B hideCancel() {
            mCancelView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            return (B) this;
        }

        public B hideConfirm() {
            mConfirmView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /**
         * Subclasses call this first when a button is clicked; it only closes the dialog and does
         * not skip the callbacks that follow.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
