/*
 * Confirms and carries out the unbinding of one device, identified by the did intent extra. start
 * launches it for a result. Confirming the dialog posts status 2 through DeviceInfoEditApi. On
 * success this screen returns RESULT_UNBIND, which makes start's callback notify the caller's
 * listener.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;
import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;

/**
 * 解除绑定设备
 */
public class UnbindActivity extends AppActivity {
    private static final String INTENT_KEY_IN_DID = "did";
    /**
     * The result code that start's callback treats as a successful unbind.
     */
    private static final int RESULT_UNBIND = 2;

    /**
     * 跳转
     */
    public static void start(BaseActivity activity, int did, OnListener listener) {
        Intent intent = new Intent(activity, UnbindActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // The listener fires only for RESULT_UNBIND with a non-null result intent. Backing
            // out, or any other result code, does not call it.
            if (listener != null && data != null && resultCode == RESULT_UNBIND) {
                listener.onUnbingSucc();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unbind_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_unbind);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_unbind) {
            unbindDialog();
        }
    }

    private void unbindDialog() {
        new MessageDialog.Builder(this)
                .setTitle("解除绑定")
                .setMessage("解除绑定后，监测人员佩戴的设备不会产生新的数据，所有与此硬件相关的功能将不能使用，是否解除绑定？")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        commit();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();

    }

    /**
     * Status 2 is the value this request sends to unbind the device.
     */
    private void commit() {
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi()
                        .setDid(getInt(INTENT_KEY_IN_DID))
                        .setStatus(2)
                )
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // An empty Intent is passed, not null, because start's callback ignores
                        // results with null data.
                        setResult(RESULT_UNBIND, new Intent());
                        toast("解除绑定成功");
                        finish();
                    }
                });
    }

    /**
     * Implemented by the caller of start to learn that the unbind succeeded.
     */
    public interface OnListener {
        void onUnbingSucc();
    }
}
