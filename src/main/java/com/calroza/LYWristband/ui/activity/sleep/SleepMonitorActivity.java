/*
 * Screen that turns sleep monitoring on or off for one device and saves each change to the server.
 * A caller opens it through start with the device id, the current state and a listener. The switch
 * or its row changes the checked state, and the change listener posts the new value through
 * DeviceInfoEditApi. A successful save sets RESULT_CHANGE, which the callback registered in start
 * turns into OnListener.onChange.
 */
package com.calroza.LYWristband.ui.activity.sleep;

import android.content.Intent;
import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_base.BaseActivity;
import com.ly.library_widget.view.SwitchButton;

/**
 * 睡眠监测
 */
public class SleepMonitorActivity extends AppActivity {

    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_OPEN = "open";
    private static final String INTENT_KEY_IN_NOW_MEMBER_AUTH = "now_member_auth";

    /**
     * Set only in commit's success callback; start compares the returned code against it to decide
     * whether to notify the caller.
     */
    private static final int RESULT_CHANGE = 1;

    private SwitchButton mSwitchButton;

    private boolean open;
    private int nowMemberAuth;

    public interface OnListener {

        void onChange();
    }

    public static void start(BaseActivity context, int did, boolean open, int nowMemberAuth, OnListener listener) {
        Intent intent = new Intent(context, SleepMonitorActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_OPEN, open);
        intent.putExtra(INTENT_KEY_IN_NOW_MEMBER_AUTH, nowMemberAuth);
        // A null listener, or any other result code such as leaving the screen without a
        // successful save, ends without a notification.
        context.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }
        });
    }

    public static void start(BaseActivity context, long did, boolean open, int nowMemberAuth, String from, OnListener listener) {
        // The long id is narrowed to int, keeping only its low 32 bits, before delegating.
        start(context, (int) did, open, nowMemberAuth, listener);
    }

    @Override
    protected void initView() {
        mSwitchButton = findViewById(R.id.sb_switch);
        mSwitchButton.setOnCheckedChangeListener((button, isChecked) -> {
            // The guard skips a request when the state already equals open, so setChecked(open) in
            // initData does not post the stored value back.
            if (open != isChecked) {
                open = isChecked;
                commit();
            }
        });

        setOnClickListener(R.id.v_switch);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_switch) {
            mSwitchButton.setChecked(!mSwitchButton.isChecked());
        }
    }

    @Override
    protected void initData() {
        nowMemberAuth = getInt(INTENT_KEY_IN_NOW_MEMBER_AUTH, 0);
        // A missing extra defaults to enabled.
        open = getBoolean(INTENT_KEY_IN_OPEN, true);
        mSwitchButton.setChecked(open);
    }

    private void commit() {
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi()
                        .setDid(getInt(INTENT_KEY_IN_DID))
                        .setDeviceIdSleep(mSwitchButton.isChecked() ? 1 : -1)
                )
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        setResult(RESULT_CHANGE);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_monitor_activity;
    }
}
