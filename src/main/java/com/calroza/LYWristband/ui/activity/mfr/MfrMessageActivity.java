/*
 * Handles a notification tap that arrives through a phone maker's push channel. onCreate and
 * onNewIntent both pass the launching intent to the push SDK's click helper, which reports the
 * message to onMessage. There the raw JSON is parsed and its custom section is serialized again
 * and handed on. The activity then finishes, so it never stays on screen.
 */
package com.calroza.LYWristband.ui.activity.mfr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calroza.LYWristband.entity.push.UmengPushClickResponse;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import com.calroza.LYWristband.other.PushMessageHandler;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * @ClassName : MfrMessageActivity
 * @Description : mfr 厂商推送接收 消息页
 */
public class MfrMessageActivity extends Activity {

    private static final String TAG = "MfrMessageActivity";
    private final UmengNotifyClick pushClickListener = new UmengNotifyClick() {

        @Override
        public void onMessage(UMessage message) {
            String body = message.getRaw().toString();
            Log.d(TAG, "body: " + body);
            try {
                UmengPushClickResponse response = GsonUtils.fromJson(body, UmengPushClickResponse.class);
                UmengPushClickResponse.CustomDTO customDTO = response.getBody().getCustom();
                // When MainActivity is already in the back stack, the payload is handled in the
                // running app; otherwise the app is started through SplashActivity carrying the
                // same JSON.
                if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    PushMessageHandler.handle(GsonUtils.toJson(customDTO), false);
                } else {
                    SplashActivity.start(MfrMessageActivity.this, GsonUtils.toJson(customDTO));
                }
                MfrMessageActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e);
                MfrMessageActivity.this.finish();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushClickListener.onCreate(this, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushClickListener.onNewIntent(intent);
    }
}
