/*
 * Lets a member change a device's all-day blood-oxygen monitoring frequency and its low-oxygen
 * reminder threshold. Each setting is picked from parallel label and value lists. The initial
 * values come from intent extras, or from the server when no monitor setting was passed. Every
 * change updates the on-screen text and posts both settings to the server together. A successful
 * save records an on/off flag in MMKV and sets result code 1, which startForResult turns into a
 * call to the caller's OnResultListener.
 */
package com.calroza.LYWristband.ui.activity.oxygen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.ui.dialog.SelectTopDescDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.calroza.LYWristband.util.EventUtils;
import com.ly.library_base.BaseDialog;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import com.hjq.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *    desc   : 血氧监测
 */
public class OxygenMonitorActivity extends DeviceBaseActivity {

    public interface OnResultListener {
        void onResult();
    }

    public static void startForResult(BaseActivity host, long did, int now_member_auth, int yunMiSet, int deviceOxygen, String from, OnResultListener listener) {
        Intent intent = new Intent(host, OxygenMonitorActivity.class);
        intent.putExtra(KEY_DID, did);
        intent.putExtra("now_member_auth", now_member_auth);
        intent.putExtra(KEY_YUN_MI_SET, yunMiSet);
        intent.putExtra(KEY_DEVICE_OXYGEN, deviceOxygen);
        intent.putExtra(KEY_FROM, from);
        // The listener runs only when the result code is 1, which uploadSettings sets through
        // DEFAULT_FLAG after a successful save. A null listener is ignored.
        host.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == 1) listener.onResult();
        });
    }

    private static final String KEY_DID = "did";
    private static final String KEY_FROM = "from";
    private static final String KEY_YUN_MI_SET = "yunMiSet";
    private static final String KEY_DEVICE_OXYGEN = "deviceOxygen";
    private static final int DEFAULT_FLAG = 0x01;

    private TextView allDayView;
    private TextView tooHighView;
    private TextView tooLowView;

    private String from;

    private List<String> labelList;
    private List<Integer> valueList;

    private List<String> warningLabels;
    private List<Integer> warningValues;

    private int did;

    private int yunMiSet = 4;
    private int deviceOxygen = -1;

    @Override
    public int getLayoutId() {
        return R.layout.oxygen_monitor_activity;
    }

    @Override
    public void initView() {
        allDayView = findViewById(R.id.sb_all_day);
        tooHighView = findViewById(R.id.sb_too_high);
        tooLowView = findViewById(R.id.sb_too_low);

        setOnClickListener(R.id.v_all_day, R.id.v_too_low);
    }

    @Override
    public void initData() {

        from = getString(KEY_FROM);

        loadDeviceData(getLong(KEY_DID));

        this.yunMiSet = getInt(KEY_YUN_MI_SET);
        int deviceOxygen = getInt(KEY_DEVICE_OXYGEN);
        // A reminder value of 0 from the caller is stored as -1, which maps to "不提醒".
        this.deviceOxygen = deviceOxygen != 0 ? getInt(KEY_DEVICE_OXYGEN) : -1;

        requestMonitorSettings();

        // Values and labels pair by position: -1 is off, 1 is every 60 minutes, 2 every 30, 3
        // every 10 and 4 every 5.
        this.valueList = new ArrayList<>();
        this.valueList.add(-1);
        this.valueList.add(1);
        this.valueList.add(2);
        this.valueList.add(3);
        this.valueList.add(4);

        this.labelList = new ArrayList<>();
        labelList.add("关闭");
        labelList.add("每60分钟一次");
        labelList.add("每30分钟一次");
        labelList.add("每10分钟一次");
        labelList.add("每5分钟一次");


        // Reminder values pair with warningLabels by position: -1 means no reminder, 1 means ≤89%
        // and 2 means ≤69%.
        this.warningValues = new ArrayList<>();
        this.warningValues.add(-1);
        this.warningValues.add(1);
        this.warningValues.add(2);

        this.warningLabels = new ArrayList<>();
        warningLabels.add("不提醒");
        warningLabels.add("≤89%");
        warningLabels.add("≤69%");


        refreshSummaryAll();
    }

    // Without a monitor setting from the caller, load it from the server
    public void requestMonitorSettings() {
        // Re-reads the monitor setting from the intent. The request is sent only when that value
        // is 0.
        if ((this.yunMiSet = getInt(KEY_YUN_MI_SET)) == 0) {
            EasyHttp.post(this)
                    .api(new DeviceDataApi().setDid(getLong(KEY_DID)))
                    .request(new com.hjq.http.listener.HttpCallback<HttpData<DeviceInfoEditApi>>(this) {

                        @Override
                        public void onSucceed(HttpData<DeviceInfoEditApi> result) {
                            if (result != null && result.getData() != null) {
                                yunMiSet = result.getData().getYunMiSet();
                                // A server value of 0 is treated as 2, every 30 minutes.
                                if (yunMiSet == 0) {
                                    yunMiSet = 2;
                                }
                                deviceOxygen = result.getData().getDeviceOxygen();
                                refreshSummaryAll();
                            }
                        }

                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_all_day:
                // Members whose nowMemberAuth is 3 cannot change settings and get a toast instead
                // of the dialog.
                if (nowMemberAuth == 3) {
                    ToastUtils.showShort(R.string.no_permission_modify);
                    return;
                }
                showAllDayDialog();
                break;
            case R.id.v_too_low:
                if (checkPermission(true)) {
                    showWarningDialog();
                }
                break;
        }
    }

    @Override
    public boolean checkPermission(boolean isToast) {
        if (nowMemberAuth == 3) {
            if (isToast) {
                ToastUtils.showShort(R.string.no_permission_modify);
            }
            return false;
        }
        return true;
    }

    private void showAllDayDialog() {

        int defaultIndex = valueList.indexOf(yunMiSet);
        // An unknown current value preselects index 2, "每30分钟一次".
        if (defaultIndex == -1) {
            defaultIndex = 2;
        }

        new SelectTopDescDialog.Builder(this)
                .setTitle("全天血氧监测")
                .setDesc("监测频率越高，数据越详细，但设备电量消耗越快\n（心率、血压、血氧使用的同一套设置）")
                .setList(labelList)
                .setSingleSelect()
                .setSelect(defaultIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectTopDescDialog.OnListener<String>() {

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        Set<Integer> indexSet = data.keySet();
                        for (int index : indexSet) {
                            int value = valueList.get(index);
                            // Only a value that differs from the current one triggers an event, a
                            // text update and an upload.
                            if (yunMiSet != value) {
                                yunMiSet = value;

                                // The event type strips "每" and "分钟一次" from the label, so
                                // "每10分钟一次" becomes "10" while "关闭" stays as is.
                                EventUtils.onEvent(from.endsWith("mine") ? "aidadadain83" : "aidadadain35", "type", getValueLabel().replace("每", "").replace("分钟一次", ""));

                                updateAllDayState();
                                uploadSettings();
                            }
                        }
                    }
                })
                .show();

    }

    private void updateAllDayState() {
        updateValueText();

        // When the member lacks permission, the reminder is reset to -1 (no reminder) and its text
        // is updated.
        if (!checkPermission(false)) {
            deviceOxygen = -1;
            updateWarningText();
        }
    }

    private void showWarningDialog() {
        int defaultIndex = warningValues.indexOf(deviceOxygen);
        new WheelSingleDialog.Builder(this)
                .setTitle("血氧过低提醒")
                .setList(warningLabels)
                .setSelect(defaultIndex)
                .setCyclic(false)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        // The wheel position indexes warningValues, e.g. position 1 gives 1, shown
                        // as ≤89%.
                        int value = warningValues.get(position);
                        if (deviceOxygen != value) {
                            deviceOxygen = value;

                            EventUtils.onEvent(from.indexOf("mine") != -1 ? "aidadadain84" : "aidadadain36", "type", getWarningLabel());

                            updateWarningText();
                            uploadSettings();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void updateWarningText() {
        tooLowView.setText(getWarningLabel());
    }

    private void uploadSettings() {
        // 根据血氧是否开启来联动一个 心率血压的开关
        DeviceInfoEditApi.DeviceIdHeartDTO deviceIdHeartDTO = null;
        // Turning monitoring off (-1) also sends a heart-rate and blood-pressure switch with all
        // three fields set to -1, since these share one setting.
        if (this.yunMiSet == -1) {
            deviceIdHeartDTO = new DeviceInfoEditApi.DeviceIdHeartDTO();
            deviceIdHeartDTO.setType(this.yunMiSet);
            deviceIdHeartDTO.setHeartRate(-1);
            deviceIdHeartDTO.setBloodPressure(-1);
        }
        DeviceInfoEditApi deviceInfoEditApi = new DeviceInfoEditApi()
                .setDid(getLong(KEY_DID))
                .setYunMiSet(yunMiSet);
        if (deviceIdHeartDTO != null) {
            // 同步 心率、血压开关
            deviceInfoEditApi.setDeviceIdHeart(deviceIdHeartDTO);
        }

        EasyHttp.post(this)
                .api(deviceInfoEditApi
                        .setDeviceOxygen(deviceOxygen))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {

                        // Stores 0 under "mmkv_device_data_on_off_" plus the device id when
                        // monitoring is off, and 1 otherwise.
                        MMKV.defaultMMKV().putInt("mmkv_device_data_on_off_" + getLong(KEY_DID), yunMiSet == -1 ? 0 : 1);
                        setResult(DEFAULT_FLAG);
                    }

                });
    }

    private String getValueLabel() {
        // An unknown frequency value falls back to index 0, so the text reads "关闭".
        int index = valueList.indexOf(this.yunMiSet);
        if (index == -1) {
            index = 0;
        }
        return labelList.get(index);
    }

    private String getWarningLabel() {
        // An unknown reminder value yields an empty label rather than a default.
        int index = warningValues.indexOf(this.deviceOxygen);
        if (index == -1) {
            return "";
        }
        return warningLabels.get(index);
    }

    private void updateValueText() {
        allDayView.setText(getValueLabel());
    }

    private void refreshSummaryAll() {
        updateValueText();
        updateWarningText();
    }

}
