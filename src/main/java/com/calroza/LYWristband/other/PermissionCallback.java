package com.calroza.LYWristband.other;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Permission request callback that tells the user when permissions were refused; when they were
 * refused for good, the app's settings page is opened so they can be granted there.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            ToastUtils.showShort("权限已被永久拒绝，请在设置中手动授予");
            AppUtils.launchAppDetailsSettings();
        } else {
            ToastUtils.showShort("授权失败，请正确授予权限");
        }
    }
}
