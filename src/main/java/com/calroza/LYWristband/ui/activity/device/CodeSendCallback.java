package com.calroza.LYWristband.ui.activity.device;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.model.HttpData;

import d.r.c.r.a_2;
import d.r.c.r.e_2;

/**
 * Runs only when the code request succeeds, so the countdown starts after the server accepts it,
 * not on tap.
 */
class CodeSendCallback extends a_2<HttpData<Void>> {
    private final NotificationPhoneNumberActivity activity;

    public CodeSendCallback(NotificationPhoneNumberActivity activity,e_2 rxLifecycle){
        super(rxLifecycle);
        this.activity = activity;
    }

    @Override
    public void C(HttpData<Void> result) {
        activity.toast(R.string.common_code_send_hint);
        NotificationPhoneNumberActivity.getCountdownView(activity).start();
    }
}
