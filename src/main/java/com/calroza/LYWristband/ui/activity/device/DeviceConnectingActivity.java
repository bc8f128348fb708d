package com.calroza.LYWristband.ui.activity.device;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;

/**
 * 正在连接
 */
public class DeviceConnectingActivity extends AppActivity {

    /**
     * Layout-only screen; initView and initData do nothing.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.device_connecting_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
