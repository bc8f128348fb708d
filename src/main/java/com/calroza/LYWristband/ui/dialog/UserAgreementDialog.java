/*
 * Shows the user-agreement message, whose HTML links open in the in-app browser, and reports
 * confirm or cancel to an OnListener. The constructor fills the message string resource with two
 * agreement page addresses and parses it as HTML in getClickableHtml. setLinkClickable then swaps
 * each parsed URLSpan for a ClickableSpan that starts BrowserActivity. A LinkMovementMethod is set
 * afterwards so those spans receive taps. create refuses to build the dialog when the message text
 * is empty.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.ly.library_base.BaseDialog;

public final class UserAgreementDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {
        private final TextView mMessageView;

        private OnListener mListener;

        /**
         * Lays a ClickableSpan over the same range and flags as the given URLSpan, then removes
         * the URLSpan.
         */
        private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
            int start = clickableHtmlBuilder.getSpanStart(urlSpan);
            int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
            int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
            // The anonymous span captures urlSpan, so each link opens its own address when tapped.
            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View view) {
                    String url = urlSpan.getURL();
                    BrowserActivity.start(getContext(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Links are drawn in one fixed opaque color with no underline, replacing the
                    // default link styling.
                    ds.setColor(Color.argb(255, 70, 207, 137));
                    ds.setUnderlineText(false);
                }
            };
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
            // Removing the URLSpan leaves only the ClickableSpan on that range, so a tap opens
            // BrowserActivity rather than going through the URLSpan's own click handling.
            clickableHtmlBuilder.removeSpan(urlSpan);
        }

        /**
         * Parses the HTML, copies it into a mutable builder so spans can be added and removed, and
         * then replaces every URLSpan across the whole text; text without links comes back with
         * the same content.
         */
        private CharSequence getClickableHtml(String html) {
            Spanned spannedHtml = Html.fromHtml(html);
            SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
            // The spans are collected into an array once, before the loop, so adding and removing
            // spans inside the loop does not change what is iterated.
            URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
            for (final URLSpan span : urls) {
                setLinkClickable(clickableHtmlBuilder, span);
            }
            return clickableHtmlBuilder;
        }

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.user_agreement_dialog);
            mMessageView = findViewById(R.id.tv_message);
            // The two addresses fill the resource's format placeholders in order: first the
            // privacy-policy page, then the user-agreement page.
            mMessageView.setText(getClickableHtml(String.format(getContext().getResources().getString(R.string.user_agreement_dialog),
                    "https://agreement.example/#/userAgreementPrivacyPolicy/privacyPolicy",
                    "https://agreement.example/#/userAgreementPrivacyPolicy/userAgreement")));
            // Without a LinkMovementMethod the TextView does not pass touches to the
            // ClickableSpans, and the links would not respond.
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // If the message ends up with no text, create throws instead of showing a blank
            // dialog.
            if ("".equals(mMessageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            if (viewId == R.id.tv_ui_confirm) {
                // As with cancel, dismissal comes before the listener check, so the dialog closes
                // even when no listener is set.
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
         *
         * @param dialog 对话框对象
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         *
         * @param dialog 对话框对象
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
