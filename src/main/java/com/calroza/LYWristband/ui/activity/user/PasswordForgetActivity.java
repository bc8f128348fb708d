/*
 * Resets an account password using a phone number, an SMS code and a new password typed twice. A
 * non-empty mobile extra fills in and locks the phone field and retitles the screen. The countdown
 * view asks the server for a code and starts counting only after the request succeeds. The commit
 * button checks the fields in order, stops at the first failure with a shake and usually an error
 * line, and only then posts the reset. Any edit hides all error lines, and pressing done in the
 * second password field submits the form like the button.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.ForgetPasswordApi;
import com.calroza.LYWristband.http.api.GetCodeApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_widget.view.CountdownView;

public final class PasswordForgetActivity extends AppActivity
        implements TextView.OnEditorActionListener, TextWatcher {
    private static final String INTENT_KEY_IN_MOBILE = "mobile";
    /**
     * mobile may be null or empty, which leaves the phone field for the user to fill in.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, PasswordForgetActivity.class);
        intent.putExtra(INTENT_KEY_IN_MOBILE, mobile);
        context.startActivity(intent);
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private EditText mFirstPassword;
    private EditText mSecondPassword;
    private Button mCommitView;
    /**
     * The four error lines belong, in order, to the phone, code, password-length and
     * password-match checks in onClick.
     */
    private TextView mError1View;
    private TextView mError2View;
    private TextView mError3View;
    private TextView mError4View;
    private TextView mNotReceivedView;
    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.password_forget_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_password_forget_phone);
        mPhoneView.addTextChangedListener(this);
        mCodeView = findViewById(R.id.et_password_forget_code);
        mCodeView.addTextChangedListener(this);
        mCountdownView = findViewById(R.id.cv_password_forget_countdown);
        mFirstPassword = findViewById(R.id.et_password_reset_password1);
        mFirstPassword.addTextChangedListener(this);
        mSecondPassword = findViewById(R.id.et_password_reset_password2);
        mSecondPassword.addTextChangedListener(this);
        mSecondPassword.setOnEditorActionListener(this);
        mCommitView = findViewById(R.id.btn_password_forget_commit);
        mError1View = findViewById(R.id.tv_error_1);
        mError2View = findViewById(R.id.tv_error_2);
        mError3View = findViewById(R.id.tv_error_3);
        mError4View = findViewById(R.id.tv_error_4);
        mNotReceivedView = findViewById(R.id.tv_not_received);
        mNotReceivedView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setOnClickListener(mCountdownView, mCommitView, mNotReceivedView);
    }

    @Override
    protected void initData() {
        // A null or empty extra keeps the default title and an editable phone field.
        mobile = getString(INTENT_KEY_IN_MOBILE);
        if (!StringUtils.isEmpty(mobile)) {
            setTitle("修改密码");
            mPhoneView.setText(mobile);
            mPhoneView.setEnabled(false);
        }
    }

    /**
     * Called before each commit check and before every text change, so an old error never outlives
     * an edit.
     */
    private void resetErrorView() {
        mError1View.setVisibility(View.GONE);
        mError2View.setVisibility(View.GONE);
        mError3View.setVisibility(View.GONE);
        mError4View.setVisibility(View.GONE);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == mCountdownView) {
            // Only the length is checked, so any 11 characters pass. A wrong length shakes the
            // field and shows a toast rather than an error line.
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            hideKeyboard(getCurrentFocus());
            EasyHttp.get(this)
                    .api(new GetCodeApi()
                            .setPhone(mPhoneView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only on success.
                            mCountdownView.start();
                        }
                    });
        } else if (v == mCommitView) {
            resetErrorView();
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                if (mPhoneView.getText().toString().length() != 0) {
                    mError1View.setVisibility(View.VISIBLE);
                    mError1View.setText(R.string.common_phone_input_error);
                }
                return;
            }
            // The required length comes from the sms_code_length resource. Empty and wrong-length
            // input are handled the same way as in the phone check.
            if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                if (mCodeView.getText().toString().length() != 0) {
                    mError2View.setVisibility(View.VISIBLE);
                    mError2View.setText(R.string.common_code_error_hint);
                }
                return;
            }
            // This message shows even for an empty field. A 5-character password stops here, while
            // a 6-character one moves on to the match check.
            if (mFirstPassword.getText().toString().length() < 6) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mError3View.setVisibility(View.VISIBLE);
                mError3View.setText("至少6个字符");
                return;
            }
            // Exact string comparison, with both fields shaking on a mismatch.
            if (!mFirstPassword.getText().toString().equals(mSecondPassword.getText().toString())) {
                mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mError4View.setVisibility(View.VISIBLE);
                mError4View.setText(R.string.common_password_input_unlike);
                return;
            }

            // Reached only when all four checks pass. Both passwords are sent, and on success a
            // toast shows and the screen closes.
            EasyHttp.post(this)
                    .api(new ForgetPasswordApi()
                            .setPhone(mPhoneView.getText().toString())
                            .setCode(mCodeView.getText().toString())
                            .setPassword(mFirstPassword.getText().toString())
                            .setConfirmPassword(mSecondPassword.getText().toString()))
                    .request(new HttpCallback<HttpData>(this) {
                        @Override
                        public void onSucceed(HttpData data) {
                            toast(R.string.password_reset_success);
                            finish();
                        }
                    });
        } else if (mNotReceivedView == v) {
            customServiceDialog();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs for edits in the phone, code and both password fields, since all four register this
        // watcher.
        resetErrorView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits only while the commit button is enabled, and goes through the same onClick
        // checks.
        if (actionId == EditorInfo.IME_ACTION_DONE && mCommitView.isEnabled()) {
            onClick(mCommitView);
            return true;
        }
        return false;
    }



}
