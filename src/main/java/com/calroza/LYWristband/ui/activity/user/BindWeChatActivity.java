/*
 * Shows a WeChat profile (avatar and nickname) handed in by the caller and lets the user confirm
 * linking it, returning the union id as the result. launchForBinding packs the extras and starts
 * the screen for a result. On confirm, login mode returns the id at once; otherwise the id is
 * posted with BindWxApi, and it is returned only after a successful response. When the caller
 * flags that the WeChat account already belongs to another user, a message is shown and the bind
 * button is disabled.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.BindWxApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;

import com.ly.library_base.BaseActivity;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;

/**
 * 绑定微信
 */
public class BindWeChatActivity extends AppActivity {
    /**
     * Extra keys shared by launchForBinding and this screen; KEY_UNION_ID also names the extra in
     * the returned result intent.
     */
    private static final String KEY_UNION_ID = "unionId";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_ICON_URL = "iconUrl";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_BIND_OTHER_USER = "bind_other_user";

    private ImageView headImage;
    private TextView nicknameText;
    private TextView messageText;


    @Override
    public int getLayoutId() {
        return R.layout.bind_wechat_activity;
    }

    @Override
    public void initView() {
        headImage = findViewById(R.id.iv_head_portrait);
        nicknameText = findViewById(R.id.tv_nickname);
        messageText = findViewById(R.id.tv_msg);
        setOnClickListener(R.id.btn_bind);
    }


    @Override
    public void initData() {
        loadHeadPortrait(getString(KEY_ICON_URL));
        nicknameText.setText(getString(KEY_NICK_NAME));

        // With btn_bind disabled, onClick never fires for it, so neither return path can run.
        if (getBoolean(KEY_BIND_OTHER_USER)) {
            messageText.setText("此微信号已关联其他账号不可关联此账号");
            findViewById(R.id.btn_bind).setEnabled(false);
        }
    }

    private void loadHeadPortrait(String url) {
        // The avatar is circle-cropped, and the default head drawable shows if loading fails.
        GlideApp.with(this)
                .load(url)
                .apply(new RequestOptions().circleCrop()
                        .error(R.drawable.default_head_portrait))
                .into(headImage);
    }

    /**
     * 绑定微信
     */
    private void bindWeChat() {
        EasyHttp.post(this)
                .api(new BindWxApi()
                        .setUnionId(getString(KEY_UNION_ID)))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData data) {
                        // The result is set before finish so the caller's callback receives the
                        // union id.
                        setResult(RESULT_OK, new Intent().putExtra(KEY_UNION_ID, getString(KEY_UNION_ID)));
                        toast("绑定成功");
                        finish();
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_bind:
                // In login mode no request is made and the caller is simply handed the id.
                if (getBoolean(KEY_LOGIN)) {
                    setResult(RESULT_OK, new Intent().putExtra(KEY_UNION_ID, getString(KEY_UNION_ID)));
                    finish();
                } else {
                    bindWeChat();
                }
                break;
            default:
                break;
        }
    }

    public interface ResultCallback {
        void onResult(String unionId);
    }

    /**
     * The callback may be null, in which case the result is dropped.
     */
    public static void launchForBinding(BaseActivity context, String unionId, String nickName, String iconUrl, boolean login, boolean bindOtherUser, ResultCallback callback) {
        Intent intent = new Intent(context, BindWeChatActivity.class);
        intent.putExtra(KEY_UNION_ID, unionId);
        intent.putExtra(KEY_NICK_NAME, nickName);
        intent.putExtra(KEY_ICON_URL, iconUrl);
        intent.putExtra(KEY_LOGIN, login);
        intent.putExtra(KEY_BIND_OTHER_USER, bindOtherUser);
        // 如果不是在 Activity 中启动的话，必须要设置 FLAG_ACTIVITY_NEW_TASK 标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The resultCode is not checked; when data is null, the callback receives null.
        context.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) return;
            callback.onResult(data == null ? null : data.getStringExtra(KEY_UNION_ID));
        });
    }
}
