// Stand-in for the WeChat app (not installed here): sends its sign-in / pay answers to the app's wxapi entry activities.
package com.tencent.mm;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * What WeChat does after a person agrees on its sign-in page: it opens the asking app's
 * {@code <package>.wxapi.WXEntryActivity} with a {@link SendAuth.Resp} carrying the one-time
 * {@code code} (the app exchanges it at its server), signed as the SDK checks in handleIntent.
 */
public final class WeChatApp {

    private WeChatApp() {
    }

    /** The person agreed: answers with {@code code}. */
    public static boolean answerLogin(Context context, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "login";
        return answer(context, resp);
    }

    /** The person refused or closed the sign-in page. */
    public static boolean refuseLogin(Context context) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "用户拒绝授权";
        return answer(context, resp);
    }

    /** The pay page was left unpaid (ERR_USER_CANCEL) or failed (ERR_COMM): nothing is ever paid here. */
    public static boolean answerPay(Context context, String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付失败";
        resp.prepayId = prepayId;
        return answer(context, resp, ".wxapi.WXPayEntryActivity");
    }

    private static boolean answer(Context context, BaseResp resp) {
        return answer(context, resp, ".wxapi.WXEntryActivity");
    }

    private static boolean answer(Context context, BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + entry;
        args.content = "weixin://sendresp?appid=";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        return MMessageActV2.send(context, args);
    }
}
