/*
 * Lets the user remove the WeChat link from the account after confirming in a dialog. start opens
 * the screen for a result and calls OnUnbindListener.onUnbound only when it ends with
 * RESULT_UNBOUND. Tapping the unbind button shows the confirmation. Confirming sends UnBindWxApi
 * as a GET request. On success the screen sets that result, shows a toast and finishes.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.UnBindWxApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseDialog;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.app.AppActivity;
import com.ly.library_base.BaseActivity;

public class UnbindWeChatActivity extends AppActivity {

    /**
     * Set only after the server confirms the unbind; backing out without it leaves the default
     * cancel code, so the listener is not called.
     */
    private static final int RESULT_UNBOUND = 2;

    public interface OnUnbindListener {
        void onUnbound();
    }

    public static void start(BaseActivity dcontext, OnUnbindListener listener) {
        Intent intent = new Intent(dcontext, UnbindWeChatActivity.class);
        // A null listener is accepted; the result is then ignored.
        dcontext.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == RESULT_UNBOUND) {
                listener.onUnbound();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.unbind_wechat_activity;
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.btn_unbind);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_unbind) {
            showUnbindDialog();
        }
    }

    private void showUnbindDialog() {
        new MessageDialog.Builder(this)
                .setTitle("解除绑定")
                .setMessage("是否解除微信关联，解除后将不能使用微信号进行登录?")
                .setCancel("取消")
                .setConfirm("确定")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Only the confirm button leads to the request; cancel just closes the
                        // dialog.
                        callUnbind();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
    }

    private void callUnbind() {
        requestUnbind();
    }

    private void requestUnbind() {
        EasyHttp.get(this).api(new UnBindWxApi()).request(new HttpCallback<HttpData<Void>>(UnbindWeChatActivity.this) {
            @Override
            public void onSucceed(HttpData data) {
                // The result is set before finish so that the callback registered in start
                // receives RESULT_UNBOUND.
                UnbindWeChatActivity.this.setResult(RESULT_UNBOUND);
                UnbindWeChatActivity.this.toast("解除绑定成功");
                UnbindWeChatActivity.this.finish();
            }
        });
    }
}
