/*
 * A routing activity for links opened through ACTION_VIEW or ACTION_MAIN. handleIntent accepts
 * only the aidaapp scheme, the open host and the /message_details path with a non-zero numeric did
 * query value. Such a link opens MessageActivity directly when AppApplication reports the app
 * started, and otherwise opens SplashActivity with the id. Any other link with data, and a
 * missing, unparsable or zero did, fall back to SplashActivity with an empty string; the activity
 * finishes after each of these routes.
 */
package com.calroza.LYWristband.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;

import com.blankj.utilcode.util.LogUtils;

public class DeeplinkActivity extends androidx.appcompat.app.AppCompatActivity {
    private static final String TAG = DeeplinkActivity.class.getSimpleName();


    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        // Other actions, and intents without data below, return without starting anything or
        // calling finish.
        if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_MAIN.equals(action)) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String scheme = data.getScheme();
        String host = data.getHost();
        String path = data.getPath();

        Object[]strings = new Object[2];
        strings[0] = TAG;
        strings[1] = "host:" + host + " path:" + path
                + "aidaapp".equals(scheme)
                + "open".equals(host)
                + "/message_details".equals(path);

        LogUtils.i(strings);
        if (!"aidaapp".equals(scheme)
                || !"open".equals(host)
                || !"/message_details".equals(path)) {
            SplashActivity.start(this,"");
            finish();
            return;
        }

        try {
            String messageDetailsDid = data.getQueryParameter("did");
            // A missing did gives null, which parseLong rejects with NumberFormatException, caught
            // below; so did=abc and no did both end at the splash fallback.
            long messageTempDid = Long.parseLong(messageDetailsDid);
            LogUtils.i(TAG, "messageDetailsDid:" + messageTempDid);
            // did=0 parses but skips this branch and reaches the splash fallback, while did=42
            // enters it and opens the message screen with 42.
            if (messageTempDid != 0) {
                // 启动消息
                if (AppApplication.isAppStarted()){
                    MessageActivity.start(this,messageTempDid);
                    finish();
                }else {
                    SplashActivity.start(this,"",messageTempDid);
                    finish();
                }
                // Returning here keeps the fallback below from starting a second screen.
                return;
            }
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, e);
        }
        SplashActivity.start(this,"");
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink_activity);
        // Only the launching intent is routed here.
        handleIntent(getIntent());
    }
}
