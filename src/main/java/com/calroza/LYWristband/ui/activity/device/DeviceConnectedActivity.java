/*
 * Screen that only inflates its layout; it reads no extras and binds no views or data.
 */
package com.calroza.LYWristband.ui.activity.device;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;

/**
 * 设备已连接
 */
public class DeviceConnectedActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.device_connected_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
