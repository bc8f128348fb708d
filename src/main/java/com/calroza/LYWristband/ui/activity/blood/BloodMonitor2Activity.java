/*
 * Settings screen for how often the device measures blood pressure all day. initData fills two
 * parallel lists, mode codes (-1, 1 to 4) and their labels, then fetches the device's current
 * setting and shows its label in statusText. Tapping the row opens a single-choice dialog unless
 * the member auth is 3. Choosing a different mode updates the text right away and posts it with
 * DeviceInfoEditApi. A successful save stores a per-device on/off flag in MMKV and sets
 * RESULT_SAVED, which the result lambda in start turns into a ResultCallback.onResult call.
 */
package com.calroza.LYWristband.ui.activity.blood;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceDataAppoinApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.SelectTopDescDialog;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.util.EventUtils;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * desc   : 血压全天血压监测设置页面
 */
public class BloodMonitor2Activity extends DeviceBaseActivity {

    /**
     * Called only when the launched screen returns RESULT_SAVED, meaning at least one save
     * succeeded.
     */
    public interface ResultCallback {
        void onResult();
    }

    private static final int RESULT_SAVED = 1;
    private static final String DID_KEY = "did";
    private static final String FROM_KEY = "from";
    private TextView statusText;
    /**
     * Parallel to modeLabels: position i holds the code sent to the server for the label at
     * position i. Both lists must keep the same order and length.
     */
    private List<Integer> modeValues;
    private List<String> modeLabels;
    /**
     * Shown and preselected until the server reply replaces it; 4 pairs with the label for every 5
     * minutes.
     */
    private int selectedMode = 4;
    /**
     * The "from" extra. saveSetting checks whether it contains "mine" to choose between two
     * analytics event keys.
     */
    private String from;

    public static void start(com.ly.library_base.BaseActivity activity, long did, int memberAuth, String from, ResultCallback callback) {
        Intent intent = new Intent(activity, BloodMonitor2Activity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra("now_member_auth", memberAuth);
        intent.putExtra(FROM_KEY, from);
        // A null callback is skipped. Any result code other than RESULT_SAVED, such as leaving
        // without a successful save, triggers nothing.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_SAVED) {
                callback.onResult();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.blood_monitor2_activity;
    }

    @Override
    public void initData() {
        from = getString(FROM_KEY);
        loadDeviceData(getLong(DID_KEY));
        modeValues = new ArrayList<>();
        modeValues.add(-1);
        modeValues.add(1);
        modeValues.add(2);
        modeValues.add(3);
        modeValues.add(4);
        modeLabels = new ArrayList<>();
        modeLabels.add("关闭");
        modeLabels.add("每60分钟一次");
        modeLabels.add("每30分钟一次");
        modeLabels.add("每10分钟一次");
        modeLabels.add("每5分钟一次");

        // The reply is applied through updateStatusText, which writes to statusText as set up in
        // initView.
        EasyHttp.post(this)
                .api(new DeviceDataAppoinApi().setDid(getLong(DID_KEY)).setAppoint("blood"))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        applyDeviceSettings(data.getData());
                    }
                });
    }

    @Override
    public void initView() {
        statusText = findViewById(R.id.sb_all_day);
        setOnClickListener(R.id.v_all_day);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_all_day) {
            // Member auth 3 may only view: a toast is shown and the dialog never opens.
            if (nowMemberAuth == 3) {
                ToastUtils.showShort(R.string.no_permission_modify);
                return;
            }

            showModeDialog();
        }
    }

    @Override
    public boolean checkPermission(boolean isTrial) {
        // Auth 3 is always refused, but the toast appears only when isTrial is true.
        if (nowMemberAuth == 3) {
            if (isTrial) {
                ToastUtils.showShort(R.string.no_permission_modify);
            }

            return false;
        }

        return true;
    }

    private void showModeDialog() {
        // A mode code missing from modeValues gives -1 here.
        int index = modeValues.indexOf(selectedMode);
        new SelectTopDescDialog.Builder(this)
                .setTitle("全天血压监测")
                .setDesc("监测频率越高，数据越详细，但设备电量消耗越快\n（心率、血压、血氧使用的同一套设置")
                .setList(modeLabels)
                .setSingleSelect()
                .setSelect(index)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectTopDescDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> map) {
                        // The map keys are list positions, mapped back to codes through
                        // modeValues. Position 0 gives -1 (off) and position 2 gives 2. Picking
                        // the mode already active sends no request.
                        Set<Integer> selections = map.keySet();
                        for (int selection : selections) {
                            int mode = modeValues.get(selection);
                            if (selectedMode != mode) {
                                selectedMode = mode;
                                refreshStatus();
                                saveSetting();
                            }

                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    private void refreshStatus() {
        updateStatusText();
    }

    private void saveSetting() {
        // The "type" value is the label with "每" and "分钟一次" removed, so "每30分钟一次" becomes "30" and
        // "关闭" stays unchanged.
        EventUtils.onEvent(from.indexOf("mine") != -1 ? "aidadadain82" : "aidadadain29", "type",
                currentModeLabel().replace("每", "").replace("分钟一次", ""));

        DeviceInfoEditApi.DeviceIdHeartDTO dto = null;
        // Only switching off (-1) attaches the heart DTO with type, max and min all set to -1. The
        // other modes send yunMiSet alone.
        if (selectedMode == -1) {
            dto = new DeviceInfoEditApi.DeviceIdHeartDTO();
            dto.setType(selectedMode);
            dto.setMaxHeart(-1);
            dto.setMinHeart(-1);
        }

        DeviceInfoEditApi api = new DeviceInfoEditApi()
                .setDid(getLong(DID_KEY))
                .setYunMiSet(selectedMode)
                ;
        if (dto != null) {
            api.setDeviceIdHeart(dto);
        }

        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The MMKV key holds the device id, and the flag is 0 for off and 1 for
                        // any interval. It is written only after the server accepts the change.
                        MMKV.defaultMMKV().putInt("mmkv_device_data_on_off_" + getLong(DID_KEY), selectedMode == -1 ? 0 : 1);
                        // This result code is what makes the start callback fire when the screen
                        // closes.
                        setResult(RESULT_SAVED);
                    }
                });
    }

    private void applyDeviceSettings(DeviceInfoEditApi response) {
        if (response == null) {
            return;
        }

        // A null yunMiSet keeps the current mode (4 by default), and 0 from the server is shown as
        // mode 2, the every-30-minutes entry.
        if (response.getYunMiSet() != null) {
            selectedMode = response.getYunMiSet();
            if (selectedMode == 0) {
                selectedMode = 2;
            }
        }

        updateStatusText();
    }

    private String currentModeLabel() {
        int index = modeValues.indexOf(selectedMode);
        // An unknown code falls back to position 0, so a server value such as 7 is shown as the
        // off label.
        if (index == -1) {
            index = 0;
        }
        return modeLabels.get(index);
    }

    private void updateStatusText() {
        String text = currentModeLabel();
        statusText.setText(text);
    }
}
