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

import app.wristband.core.push.PushMessageHandler;
import d.e.a.c.a_2;
import d.e.a.c.f0;
import d.e.a.c.l0;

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
                UmengPushClickResponse response = f0.h(body, UmengPushClickResponse.class);
                UmengPushClickResponse.CustomDTO customDTO = response.getBody().getCustom();
                if (a_2.V(MainActivity.class)) {
                    PushMessageHandler.handle(f0.v(customDTO), false);
                } else {
                    SplashActivity.start(MfrMessageActivity.this, f0.v(customDTO));
                }
                MfrMessageActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                l0.o(e);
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
