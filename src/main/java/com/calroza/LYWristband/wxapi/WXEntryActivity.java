/*
 * Receives WeChat authorisation results and sends the returned code, with the stored member id, to
 * the login API. The reply chooses one of three paths. A logged-in user links WeChat to the
 * account. A reply with a token logs in directly. Otherwise a confirmation screen leads to phone
 * login and then a separate bind request. The activity has no layout and finishes on cancel, error
 * or request failure, and again once the chosen path completes through its callbacks.
 */
package com.calroza.LYWristband.wxapi;

import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.http.api.BindWxApi;
import com.calroza.LYWristband.http.api.WxLoginApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.user.BindWeChatActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 微信授权回调：未登录时用微信登录（微信未关联账号则先登录再关联），已登录时关联微信
 */
public final class WXEntryActivity extends AppActivity implements IWXAPIEventHandler {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // When handleIntent returns false, the activity closes instead of waiting for onReq or
        // onResp.
        if (!AppApplication.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this instance is reused.
        setIntent(intent);
        AppApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // 取消或拒绝授权
            finish();
            return;
        }
        // A user counts as logged in when a non-empty token is stored. Only then is the stored
        // member id sent; otherwise 0 is sent, which is also the default when no id is stored.
        boolean loggedIn = !StringUtils.isEmpty(MMKV.defaultMMKV().getString(Constants.SP_TOKEN, ""));
        int memberId = loggedIn ? MMKV.defaultMMKV().getInt(Constants.SP_MEMBER_ID, 0) : 0;
        EasyHttp.post(this)
                .api(new WxLoginApi()
                        .setCode(((SendAuth.Resp) resp).code)
                        .setMemberId(memberId))
                .request(new HttpCallback<HttpData<WxLoginApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<WxLoginApi.Bean> result) {
                        WxLoginApi.Bean bean = result.getData();
                        if (loggedIn) {
                            // 关联微信：已关联其他账号的微信号不能再关联
                            boolean bindOtherUser = bean.getMemberId() != 0 && bean.getMemberId() != memberId;
                            BindWeChatActivity.launchForBinding(WXEntryActivity.this, bean.getUnionid(), bean.getNickname(),
                                    bean.getHeadimgurl(), false, bindOtherUser, unionId -> finish());
                        } else if (!StringUtils.isEmpty(bean.getToken())) {
                            // A non-empty token in the reply completes a WeChat login with no
                            // further steps.
                            login(bean);
                        } else {
                            // 微信号还没有关联账号：确认后用手机号登录，登录成功再关联
                            BindWeChatActivity.launchForBinding(WXEntryActivity.this, bean.getUnionid(), bean.getNickname(),
                                    bean.getHeadimgurl(), true, false, unionId -> {
                                        // An empty union id from the confirmation callback ends
                                        // the flow without logging in.
                                        if (StringUtils.isEmpty(unionId)) {
                                            finish();
                                            return;
                                        }
                                        // Login runs as a child activity and its result code is
                                        // ignored; bindAfterLogin decides what to do from the
                                        // stored token.
                                        startActivityForResult(new Intent(WXEntryActivity.this, LoginActivity.class),
                                                (resultCode, data) -> bindAfterLogin(unionId));
                                    });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        finish();
                    }
                });
    }

    private void login(WxLoginApi.Bean bean) {
        // The token is stored with the Bearer prefix already applied. The same string becomes the
        // global Authorization header so later EasyHttp requests carry it.
        String token = "Bearer " + bean.getToken();
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, bean.getMemberId());
        EasyConfig.getInstance().addHeader("Authorization", token);
        // New users go to the device-binding guide and others to the main screen; in both cases
        // this activity then closes.
        if (bean.isNewUser()) {
            BindDeviceGuideActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        finish();
    }

    private void bindAfterLogin(String unionId) {
        // No stored token after the login screen returns means no login happened, so no bind
        // request is sent.
        if (StringUtils.isEmpty(MMKV.defaultMMKV().getString(Constants.SP_TOKEN, ""))) {
            // 没有登录
            finish();
            return;
        }
        EasyHttp.post(this)
                .api(new BindWxApi().setUnionId(unionId))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        toast("绑定成功");
                    }

                    // onEnd runs after both success and failure, so the activity closes in either
                    // case, after any success toast.
                    @Override
                    public void onEnd(okhttp3.Call call) {
                        super.onEnd(call);
                        finish();
                    }
                });
    }
}
