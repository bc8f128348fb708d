/*
 * Handles a successful verification-code request for NotificationPhoneNumberActivity by showing a
 * toast and starting that activity's countdown view, which it reaches through a static accessor
 * because the field is private.
 */
package com.calroza.LYWristband.ui.activity.device;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.model.HttpData;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

class CodeSendCallback extends HttpCallback<HttpData<Void>> {
    private final NotificationPhoneNumberActivity activity;

    public CodeSendCallback(NotificationPhoneNumberActivity activity,OnHttpListener rxLifecycle){
        super(rxLifecycle);
        this.activity = activity;
    }

    @Override
    public void onSucceed(HttpData<Void> result) {
        activity.toast(R.string.common_code_send_hint);
        NotificationPhoneNumberActivity.getCountdownView(activity).start();
    }
}
