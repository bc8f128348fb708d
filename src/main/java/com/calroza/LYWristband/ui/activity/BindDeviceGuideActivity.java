/*
 * Guide shown to a new user after login, offering to add a monitored person or skip. Both buttons
 * open the main screen and close the guide; the add button also opens the device-add page on top
 * of it.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;

/**
 *    desc   : 新用户引导：添加监测人员
 */
public final class BindDeviceGuideActivity extends AppActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, BindDeviceGuideActivity.class);
        // A non-Activity context such as the application cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_device_guide_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_guide_add_device, R.id.tv_guide_skip);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Either way the main screen is underneath, so backing out of adding a device lands there.
        MainActivity.start(this);
        if (view.getId() == R.id.btn_guide_add_device) {
            DeviceAddActivity.start(this, 0, 0);
        }
        // Finishing removes the guide, so Back from either destination never returns to it.
        finish();
    }
}
