/*
 * Handles a scanned code in one of two flows. Text starting with the family invite URL and holding
 * code= goes to joinFamily; anything else is treated as a device id for checkDevice, which may go
 * on to addDevice. The handling flag keeps later scan results from starting a second flow while
 * one is running, and every failure path clears it so the next scan is accepted. Each path that
 * opens another page or joins a family also finishes this screen. familyId and did come from the
 * intent and decide whether a device is bound directly or a family must be chosen first.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.EncodeUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAddApi;
import com.calroza.LYWristband.http.api.DeviceCheckApi;
import com.calroza.LYWristband.http.api.FamilyMemberInviteApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.device.DeviceConnectFailedActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.activity.device.FamilySelectActivity;
import com.google.zxing.Result;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.king.zxing.CameraScan;

import java.nio.charset.StandardCharsets;

/**
 *    desc   : 扫一扫：设备二维码（绑定设备）或家庭邀请二维码（加入家庭）
 *    The camera preview is a device: whatever scans the code hands the decoded text to
 *    {@link #onScanResultCallback(Result)}.
 */
public final class ScanActivity extends AppActivity implements CameraScan.OnScanResultCallback {

    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_DID = "did";

    /** 家庭邀请二维码（ShareActivity 生成） */
    private static final String INVITE_URL = "https://share.example/app/invite.html";
    private static final String INVITE_CODE_KEY = "code=";

    private int familyId;
    private int did;
    /** 处理中的结果，避免重复处理 */
    private boolean handling;

    public static void start(Context context, int familyId, int did) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID);
        did = getInt(INTENT_KEY_IN_DID);
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Duplicate results arriving while a flow runs, and null or blank text, are ignored.
        if (handling || result == null || result.getText() == null || result.getText().trim().isEmpty()) {
            return false;
        }
        // Set before any request, so results that arrive during the network calls are dropped.
        handling = true;
        String text = result.getText().trim();
        // Example: the invite URL followed by ?code=ABC&x=1 passes ABC&x=1 to joinFamily, which
        // then cuts at the ampersand.
        if (text.startsWith(INVITE_URL) && text.contains(INVITE_CODE_KEY)) {
            joinFamily(text.substring(text.indexOf(INVITE_CODE_KEY) + INVITE_CODE_KEY.length()));
        } else {
            checkDevice(text);
        }
        return true;
    }

    /**
     * 邀请码：Base64("###familyId###familyName###inviteCode###memberId###") 前后两半互换（后半在前）
     */
    private void joinFamily(String code) {
        String[] fields;
        try {
            // Anything from the first & onward belongs to other query parameters and is dropped
            // before decoding.
            int end = code.indexOf('&');
            if (end >= 0) {
                code = code.substring(0, end);
            }
            // back is the length minus half, so the first part is the longer one when the length
            // is odd. Example: for length 9, back is 5, and characters 5 to 8 are moved in front
            // of 0 to 4.
            int back = code.length() - code.length() / 2;
            String base64 = code.substring(back) + code.substring(0, back);
            // The payload starts with ###, so split yields an empty field 0, which puts the family
            // id at index 1, the name at 2, the invite code at 3 and the member id at 4.
            fields = new String(EncodeUtils.base64Decode(base64), StandardCharsets.UTF_8).split("###");
        } catch (Exception e) {
            // Any decode failure, bad Base64 included, becomes an empty array, so the single
            // length check below reports it.
            fields = new String[0];
        }
        // Fewer than five fields means the invite lacks the member id at index 4.
        if (fields.length < 5) {
            toast("无效的二维码");
            handling = false;
            return;
        }
        int inviteFamilyId, inviteMemberId;
        try {
            inviteFamilyId = Integer.parseInt(fields[1]);
            inviteMemberId = Integer.parseInt(fields[4]);
        } catch (NumberFormatException e) {
            toast("无效的二维码");
            handling = false;
            return;
        }
        // Kept in a local so the success callback can name the family in its toast.
        String familyName = fields[2];
        EasyHttp.post(this)
                .api(new FamilyMemberInviteApi()
                        .setFamilyId(inviteFamilyId)
                        .setInviteCode(fields[3])
                        .setInviteMemberId(inviteMemberId))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast("已加入家庭" + familyName);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Clearing the flag on failure lets the user scan again; on success the
                        // screen finishes instead.
                        handling = false;
                    }
                });
    }

    /**
     * 设备二维码：先检查设备，未被绑定时按输入添加的流程绑定
     */
    private void checkDevice(String deviceId) {
        EasyHttp.post(this)
                .api(new DeviceCheckApi().setDeviceId(deviceId))
                .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceAddApi.Bean> data) {
                        // An empty reply counts as a failure and re-enables scanning.
                        if (data == null || data.getData() == null) {
                            handling = false;
                            return;
                        }
                        // isAdd 2 opens the connect-failed page with the family id and nickname
                        // from the reply, the same as case 2 in addDevice.
                        if (data.getData().getIsAdd() == 2) {
                            DeviceConnectFailedActivity.start(ScanActivity.this, data.getData().getFamilyId(), data.getData().getNickName());
                            finish();
                        } else if (familyId == 0) {
                            //没有家庭时先选择家庭
                            FamilySelectActivity.start(ScanActivity.this, deviceId);
                            finish();
                        } else {
                            // handling stays true across the second request; addDevice clears it.
                            addDevice(deviceId);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        handling = false;
                    }
                });
    }

    private void addDevice(String deviceId) {
        EasyHttp.post(this)
                .api(new DeviceAddApi().setFamilyId(familyId).setDid(did).setDeviceId(deviceId))
                .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceAddApi.Bean> data) {
                        // Cleared first, so every reply, an unknown isAdd included, allows another
                        // scan; cases 1 and 2 then leave the screen.
                        handling = false;
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        switch (data.getData().getIsAdd()) {
                            case 1:
                                DeviceInfoActivity.start(ScanActivity.this, (int) data.getData().getDid(), 0);
                                finish();
                                break;
                            case 2:
                                DeviceConnectFailedActivity.start(ScanActivity.this, data.getData().getFamilyId(), data.getData().getNickName());
                                finish();
                                break;
                            default:
                                // Any isAdd other than 1 or 2 only shows a toast and keeps the
                                // scanner open.
                                toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        handling = false;
                    }
                });
    }
}
