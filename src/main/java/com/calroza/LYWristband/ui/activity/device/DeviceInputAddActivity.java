/*
 * Takes a device code typed by the user and either sends it on to family selection or posts a
 * request to bind it. start packs the family id, did and device type id into the launch intent,
 * initData reads them back into fields, and onClick uses them when the next button is pressed.
 * When familyId is 0 the code is handed to FamilySelectActivity; otherwise DeviceAddApi is posted
 * and the reply's isAdd value picks the next screen.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAddApi;
import com.calroza.LYWristband.http.model.HttpData;

public class DeviceInputAddActivity extends AppActivity {

    private EditText mDeviceCodeView;

    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_DEVICE_TYPE_ID = "device_type_id";

    /**
     * A familyId of 0 means no family is chosen yet, and it sends the entered code to family
     * selection instead of binding it.
     */
    private int familyId, did;
    private String deviceTypeId;

    /**
     * The extra keys written here must match the keys initData reads, or the fields keep their
     * default values.
     */
    @Log
    public static void start(Context context, int familyId, int did, String deviceTypeId) {
        Intent intent = new Intent(context, DeviceInputAddActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_DEVICE_TYPE_ID, deviceTypeId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.device_input_add_activity;
    }

    @Override
    protected void initView() {
        mDeviceCodeView = (EditText) findViewById(R.id.et_device_code);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID);
        did = getInt(INTENT_KEY_IN_DID);
        deviceTypeId = getString(INTENT_KEY_IN_DEVICE_TYPE_ID);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_next) {
            // Only an empty string is rejected, so a code made of spaces still passes; the shake
            // and toast return before any navigation or request.
            if (mDeviceCodeView.getText().toString().length() == 0) {
                mDeviceCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("请输入绑定设备码");
                return;
            }
            //没有家庭时先选择家庭
            if (familyId == 0) {
                // The typed code is forwarded unchanged, and finishing here keeps this screen off
                // the back stack.
                FamilySelectActivity.start(this, mDeviceCodeView.getText().toString());
                finish();
            } else {
                //绑定设备
                EasyHttp.post(this).api(new DeviceAddApi().setFamilyId(familyId).setDid(did).setDeviceId(mDeviceCodeView.getText().toString()))
                        .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<DeviceAddApi.Bean> data) {
                                // A missing body or payload ends the callback with no toast and
                                // leaves the screen open.
                                if (data == null || data.getData() == null) {
                                    return;
                                }
                                // isAdd 1 opens device info for the returned did with 0 as the
                                // last argument; 2 opens the connect-failed screen with the
                                // returned family id and nickname; any other value shows a
                                // server-error toast and keeps this screen open.
                                switch (data.getData().getIsAdd()) {
                                    case 1:
                                        DeviceInfoActivity.start(DeviceInputAddActivity.this, data.getData().getDid(), 0);
                                        finish();
                                        break;
                                    case 2:
                                        DeviceConnectFailedActivity.start(DeviceInputAddActivity.this, data.getData().getFamilyId(), data.getData().getNickName());
                                        finish();
                                        break;
                                    default:
                                        toast("服务器错误");
                                }
                            }
                        });
            }
        }
    }
}
