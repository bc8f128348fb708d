/*
 * Edits or deletes a device's alert phone number for calls or SMS, after SMS verification.
 * startForResult passes the device id, current number and type, and maps a RESULT_CHANGED result
 * to a PhoneNumberCallback. Tapping the countdown view checks for an 11-digit number and requests
 * a code; CodeSendCallback then starts the countdown. Tapping commit deletes the stored number
 * when the phone field is empty, and otherwise requires a code of the configured length before
 * posting the old and new numbers.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.CodeGetApi;
import com.calroza.LYWristband.http.api.DeviceWarnDelPhoneApi;
import com.calroza.LYWristband.http.api.DeviceWarnEditPhoneApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_widget.view.CountdownView;

import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.blankj.utilcode.util.StringUtils;
import com.ly.library_base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

public final class NotificationPhoneNumberActivity extends AppActivity implements TextView.OnEditorActionListener, TextWatcher {
    /**
     * Values for the type argument of startForResult; the type is sent unchanged with both the
     * delete and the edit request.
     */
    public static final String TYPE_CALL = "call";
    public static final String TYPE_SMS = "sms";

    private static final String DID_KEY = "did";
    private static final String MOBILE_KEY = "mobile";
    private static final String TYPE_KEY = "type";
    /**
     * Result code for an edited or deleted number; any other result code, such as leaving with
     * back, does not reach the callback.
     */
    private static final int RESULT_CHANGED = 1;

    private EditText phoneEdit;
    private EditText codeEdit;
    private CountdownView countdownView;
    private Button commitButton;
    private TextView errorView;
    private String initialMobile;
    /**
     * The number currently stored for the device, sent as the number to delete or to replace.
     */
    private String mobile;

    @Override
    public int getLayoutId() {

        return R.layout.notification_phone_number_activity;
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        // The watcher only hides the error line as soon as the code text starts to change.
        codeEdit.addTextChangedListener(this);
        codeEdit.setOnEditorActionListener(this);
        countdownView = findViewById(R.id.cv_countdown);
        commitButton = findViewById(R.id.btn_commit);
        errorView = findViewById(R.id.tv_error_2);
        setOnClickListener(countdownView, commitButton);
    }

    @Override
    public void initData() {
        // Both fields start from the number passed in by startForResult.
        initialMobile = mobile = getString(MOBILE_KEY);

    }

    /**
     * Lets CodeSendCallback start the countdown once a code has been sent.
     */
    public static CountdownView getCountdownView(NotificationPhoneNumberActivity activity) {
        return activity.countdownView;
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void deletePhone() {
        EasyHttp.post(this).api(new DeviceWarnDelPhoneApi()
                .setDid(getLong(DID_KEY))
                .setType(getString(TYPE_KEY))
                .setPhone(mobile)
        ).request(new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onSucceed(HttpData<Void> result) {
                // Returns an empty string so the caller sees the number cleared.
                setResult(RESULT_CHANGED, new Intent().putExtra(MOBILE_KEY, ""));
                finish();
            }
        });
    }

    private void editPhone(String newPhone) {
        EasyHttp.post(this).api(new DeviceWarnEditPhoneApi()
                .setDid(getLong(DID_KEY))
                .setType(getString(TYPE_KEY))
                .setPhone(mobile, newPhone)
                .setCode(codeEdit.getText().toString())
        ).request(new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onSucceed(HttpData<Void> result) {
                // Returns the number that was sent with the request.
                setResult(RESULT_CHANGED, new Intent().putExtra(MOBILE_KEY, newPhone));
                finish();
            }
        });
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == countdownView) {

            // A number of any other length, such as 10 digits, shakes the field; an empty field
            // shakes without a toast.
            if (phoneEdit.getText().toString().length() != 11) {
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                if (phoneEdit.getText().toString().length() != 0)
                    toast(R.string.common_phone_input_error);
                return;
            }
            //隐藏软键盘
            hideKeyboard(getCurrentFocus());
            EasyHttp.get(this)
                    .api(new CodeGetApi()
                            .setPhone(phoneEdit.getText().toString())
                    )
                    .request(new CodeSendCallback(this, this));

        } else if (view == commitButton) {
            hideError();
            String phone = phoneEdit.getText().toString();
            // When StringUtils.isEmpty(phone) holds, the number is deleted, with no code check. Otherwise it is
            // replaced.
            if (StringUtils.isEmpty(phone)) {
                deletePhone();
            } else {
                // With a wrong code length the field shakes, and the error line appears only if
                // something was typed.
                if (codeEdit.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                    codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    if (codeEdit.getText().toString().length() != 0) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(R.string.common_code_error_hint);
                    }
                    return;
                }
                editPhone(phone);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Clears a shown code error on any edit of the code field.
        hideError();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key submits through the same path as tapping commit, but only while the button
        // is enabled; otherwise it returns false and the keyboard handles the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (commitButton.isEnabled()) {
                onClick(commitButton);
                return true;
            }
        }
        return false;
    }

    /**
     * 启动本页面，号码修改后通过回调返回新号码
     */
    public static void startForResult(BaseActivity activity, long did, String mobile, String type, PhoneNumberCallback callback) {
        Intent intent = new Intent(activity, NotificationPhoneNumberActivity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(MOBILE_KEY, mobile);
        intent.putExtra(TYPE_KEY, type);
        // The callback is optional; when it is null the result is ignored.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_CHANGED) {
                // The extra holds the new number after an edit, or an empty string after a delete.
                callback.onPhoneNumberResult(data.getStringExtra(MOBILE_KEY));
            }

        });
    }

    /**
     * Receives the number now stored for the device, or an empty string when it was deleted.
     */
    public interface PhoneNumberCallback {
        void onPhoneNumberResult(String phoneNumber);
    }

}
