/*
 * Shows whether the storage and camera permissions are granted and sends the user to the system's
 * app details page to change them. The labels are set in onResume rather than initView, so they
 * are current both on first show and when the user comes back from system settings.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

/**
 *    desc   : 权限管理：显示应用用到的权限是否已开启，点击进入系统的应用设置页修改
 */
public final class PermissionManageActivity extends AppActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView mStorageView;
    private TextView mCameraView;

    @Override
    protected int getLayoutId() {
        return R.layout.permission_manage_activity;
    }

    @Override
    protected void initView() {
        mStorageView = findViewById(R.id.tv_permission_storage);
        mCameraView = findViewById(R.id.tv_permission_camera);
        setOnClickListener(R.id.v_permission_storage, R.id.v_permission_camera);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从系统设置页回来时刷新
        mStorageView.setText(XXPermissions.isGranted(this, Permission.Group.STORAGE) ? "已开启" : "去设置");
        mCameraView.setText(XXPermissions.isGranted(this, Manifest.permission.CAMERA) ? "已开启" : "去设置");
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Both rows lead to the same page, so the clicked view's id is not checked. The data URI
        // is the "package" scheme with this app's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
