/*
 * Shows the four message-notification entries and sends each tap to its own settings screen. The
 * user's notification switches are fetched in initData through UserInfoApi. They are kept in
 * mUserInfo and also cached as JSON in the default MMKV store. The system and monitor entries pass
 * those switch values to the next screen, together with loadUserInfo as a callback, so the
 * switches can be fetched again after the child screen changes them. The other two entries open
 * without any switch values.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.UserInfoApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.Constants;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 消息设置：系统通知、健康监测通知、生日节日提醒、动态消息
 */
public final class MessageSettingActivity extends AppActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as the application
     * context, because an activity started from there needs a task of its own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 当前的通知开关，打开下一级界面时带过去 */
    private UserInfoApi.Bean mUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.message_setting_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.v_system_notification, R.id.v_monitor_notification, R.id.v_festival_birthday, R.id.v_message_dynamic);
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        // When the response carries no data, the previous mUserInfo and the cached
                        // JSON stay as they were.
                        if (result.getData() == null) {
                            return;
                        }
                        mUserInfo = result.getData();
                        MMKV.defaultMMKV().putString(Constants.SP_USER_INFO, GsonUtils.toJson(mUserInfo));
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The festival and dynamic entries need no switch values, so they are matched before the
        // null test. A tap on the other two before a fetch has succeeded only starts a new fetch
        // and opens nothing, so the user must tap again.
        int id = view.getId();
        if (id == R.id.v_festival_birthday) {
            FestivalBirthdaySettingActivity.start(this);
        } else if (id == R.id.v_message_dynamic) {
            MessageDynamicManageActivity.start(this);
        } else if (mUserInfo == null) {
            // 开关还没取到：重新获取
            loadUserInfo();
        } else if (id == R.id.v_system_notification) {
            SystemNotificationSettingActivity.start(this, mUserInfo.getSystemNote(), mUserInfo.getReceiveContentNote(),
                    mUserInfo.getSystemMessageNote(), this::loadUserInfo);
        } else if (id == R.id.v_monitor_notification) {
            MonitorNotificationManageActivity.start(this, mUserInfo.getMonitorMessageNote(), this::loadUserInfo);
        }
    }
}
