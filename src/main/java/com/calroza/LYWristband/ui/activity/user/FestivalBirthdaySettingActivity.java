/*
 * Shows whether birthday and festival reminders are on. initData fetches the user info, caches it
 * as JSON in MMKV under SP_USER_INFO, and labels each status 已开启 when its field is 1 and 已关闭
 * otherwise. Tapping a row opens the matching settings screen, and the return callbacks call
 * initData again so the labels follow changes made there.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.UserInfoApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import okhttp3.Call;

/**
 * 节日与生日提醒设置
 */
public class FestivalBirthdaySettingActivity extends AppActivity {

    private TextView birthdayStatusView;
    private TextView festivalStatusView;

    /**
     * Plain start with no result handling; refreshing after changes comes from the callbacks given
     * to the child screens.
     */
    @Log
    public static void start(Context context) {
        final Intent intent = new Intent(context, FestivalBirthdaySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.festival_birthday_setting_activity;
    }

    @Override
    public void initView() {
        birthdayStatusView = findViewById(R.id.tv_birthday_status);
        festivalStatusView = findViewById(R.id.tv_festival_status);
        setOnClickListener(R.id.v_birthday, R.id.v_festival);
    }

    @Override
    public void initData() {
        EasyHttp.get(FestivalBirthdaySettingActivity.this)
        .api(new UserInfoApi())
        .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                if (result != null && result.getData() != null) {
                    // The cache is overwritten on each successful load before the labels change.
                    MMKV.defaultMMKV().putString("SP_USER_INFO", GsonUtils.toJson(result.getData()));
                    applyStatus(result.getData());
                }
            }

            // A failed request leaves the labels as they were.
            @Override
            public void onFail(Exception e) {
            }
        });
    }

    private void applyStatus(UserInfoApi.Bean userInfo) {
        birthdayStatusView.setText(userInfo.getBirthdayStatus() == 1 ? "已开启" : "已关闭");
        festivalStatusView.setText(userInfo.getFestivalStatus() == 1 ? "已开启" : "已关闭");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_birthday:

                // The callback runs only when the birthday screen finishes with RESULT_OK, which
                // it sets after a successful global update.
                BirthdaySettingActivity.startForResult(FestivalBirthdaySettingActivity.this, () -> refreshOnBirthdayReturn());

                break;

            case R.id.v_festival:
                FestivalSettingActivity.start(this, () -> refreshOnFestivalReturn());
                break;

            default:
                break;
        }
    }

    /**
     * Refetches the whole user info rather than updating one label.
     */
    private void refreshOnBirthdayReturn() {
        initData();
    }

    private void refreshOnFestivalReturn() {
        initData();
    }
}
