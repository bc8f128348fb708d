/*
 * Receives WeChat payment callbacks and posts each payment result, with its error code and
 * message, on the default EventBus as a WxPayResultEvent. The screen has no layout. It finishes
 * after any request or response, and immediately if the incoming intent is not handled.
 */
package com.calroza.LYWristband.wxapi;

import android.content.Intent;

import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.entity.eventbus.WxPayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 微信支付回调：把支付结果交给等待中的网页支付（WxPayResultEvent）
 */
public final class WXPayEntryActivity extends AppActivity implements IWXAPIEventHandler {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        if (!AppApplication.WXapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppApplication.WXapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other command types produce no event but still close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayResultEvent(resp.errCode, resp.errStr));
        }
        finish();
    }
}
