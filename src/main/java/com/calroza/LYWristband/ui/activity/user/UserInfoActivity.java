/*
 * Shows the signed-in user's profile and lets the nickname be edited in place. initView wires the
 * views and a text watcher. initData fetches the profile only when a stored user-info string
 * exists, and setData fills the views and keeps the fetched record and a nickname baseline. Every
 * text change runs editNickname, which compares the field against that baseline and sends a
 * delayed, tagged update that later keystrokes cancel. Taps on the mobile, password and
 * account-cancel rows do nothing until the profile has loaded, and the exit button asks for
 * confirmation first.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.UserInfoApi;
import com.calroza.LYWristband.http.api.UserInfoNicknameEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;

import okhttp3.Call;

public final class UserInfoActivity extends AppActivity implements SwitchButton.OnCheckedChangeListener {

    private final String TAG = UserInfoActivity.class.getSimpleName();
    private TextView mUserIdTextView;
    private TextView mMobileTextView;
    private EditText mNicknameEditView;

    /**
     * Launches this screen from any Context without extras, so the profile is fetched by initData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_activity;
    }


    @Override
    protected void initView() {
        mNicknameEditView = findViewById(R.id.et_nickname);
        // afterTextChanged also fires when setData fills the field in code, which is why
        // editNickname checks the baseline before sending anything.
        mNicknameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.i(TAG, "beforeTextChanged");
                // 输入文本之前回调
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i(TAG, "onTextChanged");
                // 输入文本中的回调
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 输入文本之后回调
                LogUtils.i(TAG, "afterTextChanged");
                editNickname();
            }
        });
        mUserIdTextView = findViewById(R.id.tv_user_id);
        mMobileTextView = findViewById(R.id.tv_mobile);
        // These five ids are routed to onClick; the user id and mobile views are display-only.
        setOnClickListener(R.id.v_nickname, R.id.btn_exit, R.id.v_mobile, R.id.v_password_edit, R.id.v_logout);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_nickname:
                mNicknameEditView.requestFocus();
                break;
            case R.id.v_mobile:
                // userInfoEntity stays null until the profile request succeeds, so taps before
                // that are ignored instead of building a page address with no mobile number.
                if (userInfoEntity == null) {
                    break;
                }
                BrowserCustomActivity.start(this, "https://h5.app.example/#/more/bindMobile?mobile=" + userInfoEntity.getMobile());
                break;
            case R.id.v_password_edit:
                if (userInfoEntity == null) {
                    break;
                }
                // Hands the loaded mobile number to the password screen.
                PasswordForgetActivity.start(this, userInfoEntity.getMobile());
                break;
            case R.id.v_logout:
                if (userInfoEntity == null) {
                    break;
                }
                BrowserCustomActivity.start(this, "https://h5.app.example/#/more/cancelAccount?mobile=" + userInfoEntity.getMobile());
                break;
            case R.id.btn_exit:
                exitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // With no stored user-info string the request is skipped, and the fields keep their layout
        // defaults.
        if (StringUtils.isEmpty(MMKV.defaultMMKV().getString("SP_USER_INFO", ""))) return;
        EasyHttp.get(this).api(new UserInfoApi()).request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                // A null wrapper, such as the one onFail passes, or a missing body leaves the
                // screen unchanged.
                if (data == null || data.getData() == null) return;
                setData(data.getData());
            }

            @Override
            public void onFail(Exception e) {
                // A failure is reported by the default handler, then goes through onSucceed(null),
                // which returns at the null check, so the screen keeps its current values.
                super.onFail(e);
                onSucceed(null);
            }
        });
    }

    /**
     * Last profile loaded by setData; the null checks in onClick rely on it staying null until
     * then.
     */
    private UserInfoApi.Bean userInfoEntity;

    private void setData(UserInfoApi.Bean data) {
        if (data == null) return;
        userInfoEntity = data;
        // nickname is assigned before setText because setText triggers afterTextChanged; the
        // baseline already equals the new text, so editNickname returns without sending an update.
        nickname = data.getNickName();
        mNicknameEditView.setText(nickname);
        // Appending an empty string turns the member id into text for setText.
        mUserIdTextView.setText(data.getMemberId() + "");
        mMobileTextView.setText(data.getMobile());
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        toast(checked);
    }

    /**
     * Baseline nickname, set from the fetched profile and after each successful update;
     * editNickname sends only when the field differs from it.
     */
    private String nickname;

    private void editNickname() {
        // Cancelling first means each keystroke drops the previous pending update, so only the
        // last text is sent, one second after typing stops. For example, typing A, Am, Amy quickly
        // sends just "Amy". Typing back to the baseline also drops any pending update.
        EasyHttp.cancel("editNickname");
        if (mNicknameEditView.getText().toString().equals(nickname)) return;
        EasyHttp.post(this)
                .api(new UserInfoNicknameEditApi().setNickName(mNicknameEditView.getText().toString()))
                .tag("editNickname")
                .delay(1000L)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The field is read again at success time, so the baseline becomes
                        // whatever the field holds then.
                        if (mNicknameEditView != null) {
                            nickname = mNicknameEditView.getText().toString();
                        }
                    }
                });
    }

    /**
     * Confirm calls the inherited exit(); cancel does nothing further.
     */
    private void exitDialog() {
        new MessageDialog.Builder(this)
                .setTitle("退出")
                .setMessage("确定要退出该账号吗")
                // 确定按钮文本
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        exit();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }
}
