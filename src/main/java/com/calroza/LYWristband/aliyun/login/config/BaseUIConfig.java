/*
 * Builds the settings for the one-tap login authorization page handled by PhoneNumberAuthHelper.
 * init returns a config bound to an activity and a helper, and configAuthPage pushes the nav
 * title, login button text and agreement link into that helper. onResume is a hook that does
 * nothing here.
 */
package com.calroza.LYWristband.aliyun.login.config;

import android.app.Activity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 *    desc   : 一键登录授权页的界面配置
 */
public class BaseUIConfig {

    /** 用户协议与隐私政策 */
    private static final String PRIVACY_URL = "https://h5.iot.vendor.example/#/userAgreementPrivacyPolicy";

    protected final Activity mActivity;
    protected final PhoneNumberAuthHelper mAuthHelper;

    /**
     * Protected so subclasses can supply their own page settings while sharing the stored activity
     * and helper.
     */
    protected BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new BaseUIConfig(activity, authHelper);
    }

    /**
     * 设置授权页：先清掉上一次的自定义配置，再设置标题、登录按钮和协议
     */
    public void configAuthPage() {
        // Both removals come first so XML or view registrations from an earlier configuration do
        // not stay on the page beside this one.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .setAppPrivacyOne("《用户协议与隐私政策》", PRIVACY_URL)
                .setPrivacyState(false)
                .create());
    }

    /**
     * 授权页回到前台时调用，默认配置没有需要刷新的内容
     */
    public void onResume() {
    }
}
