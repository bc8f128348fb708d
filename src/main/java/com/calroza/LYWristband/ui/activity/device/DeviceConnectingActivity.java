/*
 * Sends the device bind request as soon as the screen loads, then routes by the response. If isAdd
 * is 1 it opens DeviceInfoActivity for the returned did, if isAdd is 2 it opens
 * DeviceConnectFailedActivity with the returned family id and nickname, and anything else shows a
 * server error toast. It finishes itself on every shown response path, including an empty body or
 * a failure.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAddApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import okhttp3.Call;

/**
 * 正在连接
 */
public class DeviceConnectingActivity extends AppActivity {

    private static final String FAMILY_ID_KEY = "family_id";
    private static final String DID_KEY = "did";
    private static final String DEVICE_TYPE_ID_KEY = "device_type_id";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String FROM_KEY = "from";

    /**
     * Binds deviceId (the IMEI) in familyId; a did above 0 re-binds that person.
     */
    public static void start(Context context, int familyId, long did, String deviceTypeId, String deviceId, String from) {
        Intent intent = new Intent(context, DeviceConnectingActivity.class);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        // did is stored as a long and read back with getLong, so the put and get types must stay
        // in step.
        intent.putExtra(DID_KEY, did);
        intent.putExtra(DEVICE_TYPE_ID_KEY, deviceTypeId);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    /**
     * Binding spinner; initData binds the device and moves on.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.device_connecting_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A did of 0 or less is sent as null, and a positive did is narrowed to int. Example: 15
        // sends 15, while 0 sends null.
        long did = getLong(DID_KEY);
        EasyHttp.post(this)
                .api(new DeviceAddApi()
                        .setFamilyId(getInt(FAMILY_ID_KEY))
                        .setDid(did > 0 ? (int) did : null)
                        .setDeviceTypeId(getString(DEVICE_TYPE_ID_KEY))
                        .setDeviceId(getString(DEVICE_ID_KEY)))
                .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this) {
                    // Empty overrides that do not call super, so the base callback's start and end
                    // handling is skipped for this request.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<DeviceAddApi.Bean> data) {
                        // A missing body or payload just closes the screen with no message.
                        if (data == null || data.getData() == null) {
                            finish();
                            return;
                        }
                        switch (data.getData().getIsAdd()) {
                            case 1:
                                DeviceInfoActivity.start(DeviceConnectingActivity.this, data.getData().getDid(), 0);
                                break;
                            case 2:
                                DeviceConnectFailedActivity.start(DeviceConnectingActivity.this, data.getData().getFamilyId(), data.getData().getNickName());
                                break;
                            default:
                                toast("服务器错误");
                        }
                        // Reached after every branch, including the error toast.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base failure handling runs first, then the screen closes.
                        super.onFail(e);
                        finish();
                    }
                });
    }
}
