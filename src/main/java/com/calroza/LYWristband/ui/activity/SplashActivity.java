/*
 * Entry screen that gates on the user agreement, then asks the server for the startup config and
 * routes on. With the agreement flag stored it goes straight to startUp; otherwise the dialog
 * either stores the flag and continues or finishes the screen. startUp saves what the reply
 * carries, starts an APK download service when a download URL is present, and calls next on
 * success and on failure, so a failed request still lets the user through. next sends a user with
 * a stored token to the main screen, forwarding the intent's push payload and did, and anyone else
 * to one-tap login.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.StartUpApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.AppConfig;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.other.DownloadService;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.user.OneKeyLoginActivity;
import com.calroza.LYWristband.ui.fragment.HomeFragment;
import com.calroza.LYWristband.ui.dialog.UserAgreementDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 启动界面
 */
public final class SplashActivity extends AppActivity {

    public static final String INTENT_KEY_PUSH = "push";
    public static final String INTENT_KEY_DID = "did";

    public static void start(Context context, String push) {
        start(context, push, 0);
    }

    public static void start(Context context, String push, long did) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(INTENT_KEY_PUSH, push);
        // Stored as a long and read back with getLong in next, where 0 means no person's messages
        // are opened.
        intent.putExtra(INTENT_KEY_DID, did);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The agreement is asked only until accepted; the flag persists in MMKV across launches.
        if (MMKV.defaultMMKV().decodeBool(Constants.SP_AGREEMENT, false)) {
            startUp();
            return;
        }
        new UserAgreementDialog.Builder(this)
                .setListener(new UserAgreementDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
                        startUp();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Declining finishes the screen without starting anything else.
                        finish();
                    }
                })
                .show();
    }

    private void startUp() {
        EasyHttp.post(this)
                .api(new StartUpApi().setDeviceToken(""))
                .request(new HttpCallback<HttpData<StartUpApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<StartUpApi.Bean> data) {
                        StartUpApi.Bean bean = data.getData();
                        if (bean != null) {
                            // Saved before next runs, so next sees a freshly issued token.
                            saveStartUp(bean);
                            if (!StringUtils.isEmpty(bean.getDownloadUrl())) {
                                Intent intent = new Intent(getContext(), DownloadService.class);
                                intent.putExtra(DownloadService.EXTRA_URL, bean.getDownloadUrl());
                                // The APK goes into the external cache directory, named after the
                                // package with an .apk suffix.
                                intent.putExtra(DownloadService.EXTRA_PATH, getExternalCacheDir() + "/");
                                intent.putExtra(DownloadService.EXTRA_NAME, AppConfig.getPackageName() + ".apk");
                                intent.putExtra(DownloadService.EXTRA_TYPE, DownloadService.TYPE_DOWNLOAD);
                                startService(intent);
                            }
                        }
                        next();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request still routes on, using whatever token was stored
                        // earlier.
                        next();
                    }
                });
    }

    /**
     * Keeps what startup/config says of the session: a new token, the user's info and member id.
     */
    static void saveStartUp(StartUpApi.Bean bean) {
        if (!StringUtils.isEmpty(bean.getToken())) {
            // The Bearer prefix is stored along with the token, so the saved value can go into the
            // Authorization header as is.
            String token = "Bearer " + bean.getToken();
            MMKV.defaultMMKV().encode(Constants.SP_TOKEN, token);
            // Updating the global EasyHttp header makes later requests carry the new token.
            EasyConfig.getInstance().addHeader("Authorization", token);
        }
        if (bean.getUserInfo() != null) {
            MMKV.defaultMMKV().encode(Constants.SP_USER_INFO, GsonUtils.toJson(bean.getUserInfo()));
            // The member id is written only when present, so a missing one keeps the previous
            // value.
            if (bean.getUserInfo().getMemberId() != null) {
                MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, bean.getUserInfo().getMemberId());
            }
        }
    }

    /**
     * A stored token opens the main screen (with the push payload or the deeplink's person), else the one-tap login (it falls back to LoginActivity itself).
     */
    private void next() {
        if (StringUtils.isEmpty(MMKV.defaultMMKV().decodeString(Constants.SP_TOKEN, ""))) {
            OneKeyLoginActivity.start(this);
        } else {
            MainActivity.start(this, HomeFragment.class, getString(INTENT_KEY_PUSH));
            // 从消息链接打开：再打开该人员的消息
            if (getLong(INTENT_KEY_DID) != 0) {
                // Example: start(ctx, push, 42) opens MainActivity first, then the messages of
                // person 42 on top of it.
                MessageActivity.start(this, getLong(INTENT_KEY_DID));
            }
        }
        // The splash always finishes, so Back from the next screen never returns here.
        finish();
    }
}
