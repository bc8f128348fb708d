package com.calroza.LYWristband.ui.activity.user;

import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.UnBindWxApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseDialog;

import d.r.c.h_2;
import d.r.c.r.a_2;
import d.r.c.t.g_2;
import d.v.a.e.BaseActivity;
import d.x.a.d_2;

public class UnbindWeChatActivity extends BaseActivity {

    private static final int RESULT_UNBOUND = 2;

    public interface OnUnbindListener {
        void onUnbound();
    }

    public static void start(d_2 dcontext, OnUnbindListener listener) {
        Intent intent = new Intent(dcontext, UnbindWeChatActivity.class);
        dcontext.V0(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == RESULT_UNBOUND) {
                listener.onUnbound();
            }
        });
    }

    @Override
    public int L0() {
        return R.layout.unbind_wechat_activity;
    }

    @Override
    public void R0() {
        v0(R.id.btn_unbind);
    }

    @Override
    public void O0() {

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
                .setListener(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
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
        ((g_2) h_2.g(this).e(new UnBindWxApi())).G(new a_2<HttpData<Void>>(UnbindWeChatActivity.this) {
            @Override
            public void C(HttpData data) {
                UnbindWeChatActivity.this.setResult(RESULT_UNBOUND);
                UnbindWeChatActivity.this.O("解除绑定成功");
                UnbindWeChatActivity.this.finish();
            }
        });
    }
}
