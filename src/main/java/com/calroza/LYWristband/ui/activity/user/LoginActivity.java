/*
 * Login screen with two modes that share one commit button, SMS code and password, toggled by the
 * mode link. The phone and password fields can be prefilled from the intent, and every action that
 * needs the phone first runs checkPhone. A successful login stores the Bearer token and member id,
 * sets the global Authorization header, then opens the device guide for a new user or the main
 * screen otherwise, and finishes. WeChat login only sends an auth request from here, and
 * forgot-password opens its own screen.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.http.api.GetCodeApi;
import com.calroza.LYWristband.http.api.LoginApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ly.library_widget.view.CountdownView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 登录界面：手机号 + 验证码，或手机号 + 密码
 */
public final class LoginActivity extends AppActivity {

    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_PASSWORD = "password";

    public static void start(Context context, String phone, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        intent.putExtra(INTENT_KEY_IN_PASSWORD, password);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private EditText mPasswordView;
    private CountdownView mCountdownView;
    private TextView mModeView;
    private View mCommitView;
    private View mForgetView;
    private View mWeChatView;
    /** 密码登录，否则验证码登录 */
    private boolean mPasswordMode;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);
        mCodeView = findViewById(R.id.et_login_code);
        mPasswordView = findViewById(R.id.et_login_password);
        mCountdownView = findViewById(R.id.cv_login_countdown);
        mModeView = findViewById(R.id.tv_login_mode);
        mCommitView = findViewById(R.id.btn_login_commit);
        mForgetView = findViewById(R.id.tv_login_forget);
        mWeChatView = findViewById(R.id.tv_login_wechat);
        setOnClickListener(mCountdownView, mModeView, mCommitView, mForgetView, mWeChatView);
    }

    @Override
    protected void initData() {
        mPhoneView.setText(getString(INTENT_KEY_IN_PHONE));
        mPasswordView.setText(getString(INTENT_KEY_IN_PASSWORD));
        // The screen always starts in code mode; a passed password is filled in but stays hidden
        // until the user switches modes.
        setPasswordMode(false);
    }

    private void setPasswordMode(boolean passwordMode) {
        mPasswordMode = passwordMode;
        // The code row and the password field are never shown together; the mode link's text names
        // the other mode, the one a tap switches to.
        findViewById(R.id.ll_login_code).setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mPasswordView.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        mModeView.setText(passwordMode ? R.string.login_mode_code : R.string.login_mode_password);
    }

    /**
     * The phone must be exactly 11 characters: an empty or shorter number shakes the field and is refused.
     */
    private boolean checkPhone() {
        // Only the length is checked: a 12-character entry is refused as well, and no digit check
        // is done here.
        if (mPhoneView.getText().toString().length() != 11) {
            mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_phone_input_error);
            return false;
        }
        return true;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == mModeView) {
            setPasswordMode(!mPasswordMode);
        } else if (view == mForgetView) {
            PasswordForgetActivity.start(this, "");
        } else if (view == mWeChatView) {
            // 微信授权登录：微信的回答交给 wxapi.WXEntryActivity
            if (!AppApplication.wxApi.isWXAppInstalled()) {
                // Without the WeChat app installed no request is sent.
                toast(R.string.login_wechat_not_installed);
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for profile access; state login is sent back with
            // WeChat's response.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            AppApplication.wxApi.sendReq(req);
        } else if (view == mCountdownView) {
            if (!checkPhone()) {
                return;
            }
            hideKeyboard(getCurrentFocus());
            EasyHttp.get(this)
                    .api(new GetCodeApi()
                            .setPhone(mPhoneView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the code was sent, so a failed
                            // request does not start it.
                            mCountdownView.start();
                        }
                    });
        } else if (view == mCommitView) {
            if (!checkPhone()) {
                return;
            }
            // Holds either the password or the SMS code; both go to setPassword, and loginType
            // tells the server which one it is.
            String password;
            if (mPasswordMode) {
                password = mPasswordView.getText().toString();
                // Password mode needs at least 6 characters. Example: a 5-character entry shakes
                // the field and sends nothing.
                if (password.length() < 6) {
                    mPasswordView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast(R.string.common_password_input_error);
                    return;
                }
            } else {
                password = mCodeView.getText().toString();
                // The required code length comes from the sms_code_length integer resource, so
                // changing it there changes this check.
                if (password.length() != getResources().getInteger(R.integer.sms_code_length)) {
                    mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast(R.string.common_code_error_hint);
                    return;
                }
            }
            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new LoginApi()
                            .setLoginType(mPasswordMode ? "password" : "sms")
                            .setMobile(mPhoneView.getText().toString())
                            .setPassword(password))
                    .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                        @Override
                        public void onSucceed(HttpData<LoginApi.Bean> data) {
                            // Stored with the Bearer prefix, the same form saveStartUp in
                            // SplashActivity writes, so both paths leave a value ready for the
                            // header.
                            String token = "Bearer " + data.getData().getToken();
                            MMKV.defaultMMKV().encode(Constants.SP_TOKEN, token);
                            MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, data.getData().getMemberId());
                            EasyConfig.getInstance().addHeader("Authorization", token);
                            // isNewUser picks the next screen; finish then removes login from the
                            // back stack either way.
                            if (data.getData().isNewUser()) {
                                BindDeviceGuideActivity.start(LoginActivity.this);
                            } else {
                                MainActivity.start(getContext());
                            }
                            finish();
                        }
                    });
        }
    }
}
