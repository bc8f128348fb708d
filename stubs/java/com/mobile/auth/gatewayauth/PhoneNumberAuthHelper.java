// Stand-in for the Aliyun one-tap login SDK (carrier host cannot be had here): answers as without a carrier number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * No carrier can be asked here: checks and token requests fail with 600007 (no SIM card), unless
 * the system property "gatewayauth.token" is set, in which case the environment is supported
 * (600024) and getLoginToken answers 600001 (page shown) and then 600000 with that token. Answers
 * come on the main thread to the listener set at that moment.
 */
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper sInstance;

    private final PnsReporter mReporter = new PnsReporter();
    private TokenResultListener mListener;
    private String mAuthSDKInfo;
    private AuthUIConfig mUIConfig;
    private boolean mCloseAuthPageReturnBack;
    private boolean mLandscapeFullScreen;
    private boolean mExpandCheckedScope;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; the listener replaces the previous one. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void closeAuthPageReturnBack(boolean returnBack) {
        mCloseAuthPageReturnBack = returnBack;
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
        mLandscapeFullScreen = fullScreen;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        mExpandCheckedScope = expand;
    }

    public void checkEnvAvailable(int serviceType) {
        if (token() != null) {
            answer(true, "600024", "终端支持认证", null);
        } else {
            answer(false, "600007", "未检测到sim卡", null);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String token = token();
        if (token != null) {
            answer(true, "600001", "唤起授权页成功", null);
            answer(true, "600000", "获取token成功", token);
        } else {
            answer(false, "600007", "未检测到sim卡", null);
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private static String token() {
        String token = System.getProperty("gatewayauth.token");
        return token == null || token.isEmpty() ? null : token;
    }

    private void answer(boolean success, String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        String json = ret.toJsonString();
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        });
    }
}
