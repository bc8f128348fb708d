/*
 * Turns a push notification's custom JSON into an open screen: handle parses it with Gson into the
 * custom DTO, picks a launch context, then maps the action to one of four activity starters, with
 * the birthday and festival actions sharing one page. It returns true only when a page was
 * started. Blank input, bad JSON, a missing or unknown action, or a message-details push with did
 * 0 all return false so the caller can fall back. The class holds no state and has only a private
 * constructor.
 */
package com.calroza.LYWristband.other;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.calroza.LYWristband.entity.push.UmengPushClickResponse;
import com.calroza.LYWristband.ui.activity.contact.FestivalActivity;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.message.MessageDynamicActivity;
import com.calroza.LYWristband.ui.activity.message.SystemNotificationActivity;

/**
 * 推送点击的自定义数据（action、did、id、m_id、member_id）打开对应的页面
 */
public final class PushMessageHandler {

    private static final String TAG = "PushMessageHandler";

    private PushMessageHandler() {}

    /**
     * @param customJson 推送的 custom 数据（Json）
     * @param fromStart  true：应用刚启动（首页带着推送数据打开），在最上面的页面之上打开；
     *                   false：应用已在运行（通知点击页随即关闭），用应用上下文在新任务中打开
     * @return 是否识别并打开了页面
     */
    public static boolean handle(String customJson, boolean fromStart) {
        if (TextUtils.isEmpty(customJson)) {
            return false;
        }
        UmengPushClickResponse.CustomDTO custom;
        try {
            custom = GsonUtils.fromJson(customJson, UmengPushClickResponse.CustomDTO.class);
        } catch (Exception e) {
            // Malformed JSON is logged and reported as not handled instead of being thrown to the
            // caller.
            LogUtils.e(TAG, e);
            return false;
        }
        if (custom == null || custom.getAction() == null) {
            return false;
        }
        Activity top = ActivityUtils.getTopActivity();
        // Example: on a cold start with a visible page, that page is the context, so the new
        // screen stacks above it; when the app is already running, or no page is on top, the
        // application context is used, which is not an Activity.
        Context context = fromStart && top != null ? top : Utils.getApp();
        switch (custom.getAction()) {
            case UmengPushClickResponse.ACTION_GO_BIRTHDAY:
            case UmengPushClickResponse.ACTION_GO_FESTIVAL:
                FestivalActivity.start(context);
                return true;
            case UmengPushClickResponse.ACTION_GO_MESSAGE_DYNAMIC:
                MessageDynamicActivity.start(context, custom.getDid());
                return true;
            case UmengPushClickResponse.ACTION_GO_MESSAGE_DETAILS:
                // Only this action requires a non-zero did; the dynamic-message case above passes
                // its did through unchecked.
                if (custom.getDid() == 0) {
                    return false;
                }
                MessageActivity.start(context, custom.getDid());
                return true;
            case UmengPushClickResponse.ACTION_GO_SYSTEM_MESSAGE:
                SystemNotificationActivity.start(context);
                return true;
            default:
                LogUtils.i(TAG, "unknown action:" + custom.getAction());
                return false;
        }
    }
}
