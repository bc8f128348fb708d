/*
 * Asks for a phone number, checks only that it has 11 characters, and sends it to the server for
 * verification. On success it opens DeviceIDListActivity for that number, forwarding the familyId
 * and did extras. The from value is forwarded with "_phoneadd" added to it.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceExpressVerifyApi;
import com.calroza.LYWristband.http.model.HttpData;

import com.hjq.http.EasyHttp;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;

public class DevicePhoneAddActivity extends AppActivity {
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String DID_KEY = "did";
    private static final String FROM_KEY = "from";

    private EditText phoneEdit;
    private int familyId;
    private String from;

    @Log
    public static void start(Context context, int familyId, long did, String from) {
        Intent intent = new Intent(context, DevicePhoneAddActivity.class);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_phone_add_activity;
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.et_phone);
        // The activity itself gets the click and passes it to onClick.
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void initData() {
        familyId = getInt(FAMILY_ID_KEY);
        // The suffix is appended even when the extra is missing, since Java string concatenation
        // turns null into "null", giving "null_phoneadd".
        from = getString(FROM_KEY) + "_phoneadd";
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            submitPhone();
        }
    }

    private void submitPhone() {
        // Only the length is checked, so any 11 characters pass. A wrong length shakes the field,
        // shows an error toast and sends no request.
        if (phoneEdit.getText().toString().length() != 11) {
            phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_phone_input_error);
            return;
        } else {
            // The keyboard is hidden only on valid input, before the request goes out.
            hideKeyboard(getCurrentFocus());
        }

        EasyHttp.post(this)
                .api(new DeviceExpressVerifyApi().setMobile(phoneEdit.getText().toString()))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        openDeviceIdList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    private void openDeviceIdList() {
        // The phone is read from the field again at this point, and did is passed on unchanged
        // from this activity's own extra.
        DeviceIDListActivity.start(this, familyId, getLong(DID_KEY), phoneEdit.getText().toString(), from);
    }
}
