/*
 * Logs the user in through PhoneNumberAuthHelper's one-tap phone-number flow, then trades the
 * token it yields for a server session token. oneKeyLogin configures the auth page and asks for a
 * token while a spinner is shown. The shared token listener either passes a token to
 * getResultWithToken or, on failure, closes the screen or falls back to LoginActivity.
 * getResultWithToken stores the bearer token and sets it as the Authorization header. It then
 * opens the device-binding guide for new users and the main screen for everyone else.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aliyun.login.config.BaseUIConfig;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.LoginApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mmkv.MMKV;

/**
 * @description: 一键登录
 */
public class OneKeyLoginActivity extends AppActivity {
    private final static String TAG = "OneKeyLoginActivity";

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
     * requires it to start an activity from any other context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OneKeyLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ProgressDialog mProgressDialog;
    /**
     * Obtained through getInstance in sdkInit and again in oneKeyLogin, each time with the same
     * listener.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * onResume calls this without a null check, so initView has to have set it first.
     */
    private BaseUIConfig mUIConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.one_key_login_activity;
    }

    @Override
    protected void initView() {

        // Order matters here: sdkInit creates the listener and helper that BaseUIConfig.init and
        // oneKeyLogin both use.
        sdkInit("YOUR_AUTH_SDK_INFO");
        mUIConfig = BaseUIConfig.init( this,mPhoneNumberAuthHelper);
        oneKeyLogin();
    }

    @Override
    protected void initData() {

    }

    /**
     * Turns an HTML string into text whose links open in BrowserActivity. Each URLSpan gets a
     * ClickableSpan laid over the same range.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        // The new span copies the link's start, end and flags so that it covers exactly the same
        // text; the URLSpan itself stays in place.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(OneKeyLoginActivity.this, urlSpan.getURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is set, without calling super, so the default link colour is
                // not applied.
                ds.setUnderlineText(true);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        customServiceDialog();
    }

    /**
     * 初始化
     */
    public void sdkInit(String sdkInfo) {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Of the success codes handled, 600001 is only logged. Only 600000 carries a
                    // token, which goes to the server, and the listener is then detached so later
                    // callbacks are ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        getResultWithToken(tokenRet.getToken());
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    // A parse error is printed and otherwise swallowed, and the spinner is already
                    // hidden by then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                hideLoadingDialog();
                //复位
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // Code 700000 just closes the screen. Any other failure code shows a toast,
                    // opens LoginActivity with empty arguments and then closes this screen.
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                        LoginActivity.start(getApplicationContext(), "","");
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after both branches and also after a parse error, so the listener is
                // always detached on failure.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };

        //获取到mPhoneNumberAuthHelper的单例对象
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        //打开debug
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //设置sdk秘钥
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    private void oneKeyLogin() {
        // The helper is fetched again with the application context; the listener passed is the one
        // sdkInit created.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        //检测当前网络环境
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        //设置自定义授权页
        mUIConfig.configAuthPage();
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);

        // 3000 is the timeout handed to getLoginToken.
        getLoginToken(3000);
    }

    /**
     * 获取登录token
     */
    public void getLoginToken(int timeOut) {
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
        // The spinner appears after the request is issued; both token callbacks hide it.
        showLoadingDialog("正在唤起授权页");
    }

    public void showLoadingDialog(String msg) {
        // The dialog is created once and reused, and later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(OneKeyLoginActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void getResultWithToken(String token) {
       EasyHttp.post(this)
               .api(new LoginApi()
                       .setLoginType("aliyun")
                       .setMobile(token)
                       .setPassword(""))
               .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                   @Override
                   public void onSucceed(HttpData<LoginApi.Bean> result) {

                       // The token is stored with the Bearer prefix, so SP_TOKEN holds the full
                       // header value.
                       String token = "Bearer " + result.getData().getToken();
                       // 记录token
                       MMKV.defaultMMKV().putString("SP_TOKEN", token);
                       // Added to the global EasyConfig headers, so that later EasyHttp requests
                       // carry it.
                       EasyConfig.getInstance().addHeader("Authorization", token);
                       if (result.getData().isNewUser()) {
                           BindDeviceGuideActivity.start(OneKeyLoginActivity.this);
                       } else {
                           MainActivity.start(getContext());
                       }
                       // The auth page is closed and this activity finished whichever screen opens
                       // next.
                       mPhoneNumberAuthHelper.quitLoginPage();
                       finish();
                   }
               });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 1002 other than 1 closes this screen.
        if (requestCode == 1002 && resultCode != 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUIConfig.onResume();
    }
}
