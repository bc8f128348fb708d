/*
 * Settings screen that turns taps on six rows of its layout into opening another screen, one per
 * row. The user agreement row opens a web page in the in-app browser rather than a screen of its
 * own. Nothing is loaded when the screen starts.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyListActivity;

/**
 *    desc   : 设置界面
 */
public class SettingActivity extends AppActivity {

    /**
     * Opens this screen from any context. A context that is not an Activity has no task to join,
     * so FLAG_ACTIVITY_NEW_TASK is added, or startActivity would fail.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        // Registers the six row ids so their taps reach onClick below. A row left out of this list
        // never opens its screen.
        setOnClickListener(R.id.v_user_info, R.id.v_family_list, R.id.v_about, R.id.v_user_agreement, R.id.v_message_setting, R.id.v_permission_manage);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case matches one id registered in initView. Any other view that reaches this method
        // does nothing.
        switch (v.getId()) {
            case R.id.v_user_info:
                UserInfoActivity.start(this);
                break;
            case R.id.v_family_list:
                FamilyListActivity.start(this);
                break;
            case R.id.v_about:
                AboutActivity.start(this);
                break;
            case R.id.v_user_agreement:
                BrowserActivity.start(this, "https://h5.iot.vendor.example/#/userAgreementPrivacyPolicy");
                break;
            case R.id.v_message_setting:
                MessageSettingActivity.start(this);
                break;
            case R.id.v_permission_manage:
                PermissionManageActivity.start(this);
                break;
        }
    }

}
