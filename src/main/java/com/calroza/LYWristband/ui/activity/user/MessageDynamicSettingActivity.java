/*
 * Shows five notification switches for one device and saves them to the server as soon as any one
 * is toggled. start packs the nickname, device id and five current values (1 means on) into the
 * Intent. It also registers a result callback that forwards the saved values to a
 * SettingResultListener. Each toggle sends all five switches together through
 * BirthMonitorSettingApi. Success records them both as the activity result and back into the
 * Intent. Failure resets the switches from the Intent with the restoring flag set, so the resets
 * do not start new saves.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.BirthMonitorSettingApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_widget.view.SwitchButton;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.app.AppActivity;
import com.ly.library_base.BaseActivity;

import okhttp3.Call;

public class MessageDynamicSettingActivity extends AppActivity {

    public interface SettingResultListener {
        void onSettingsResult(int electricity, int member, int sim, int device, int watchSetting);
    }

    private static final String KEY_DID = "did";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_ELECTRICITY = "electricity";
    private static final String KEY_MEMBER = "member";
    private static final String KEY_SIM = "sim";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_WATCH_SETTING = "watch_setting";

    /**
     * Set after a successful save; if the screen closes with no save, the code differs and the
     * listener is not called.
     */
    private static final int RESULT_CHANGED = 1;

    public static void start(BaseActivity dcontext, String nickname, long did, int electricity, int member, int sim, int device, int watchSetting,
                             SettingResultListener sl) {
        Intent intent = new Intent(dcontext, MessageDynamicSettingActivity.class);
        if (!(dcontext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_NICKNAME, nickname)
                .putExtra(KEY_DID, did)
                .putExtra(KEY_ELECTRICITY, electricity)
                .putExtra(KEY_MEMBER, member)
                .putExtra(KEY_SIM, sim)
                .putExtra(KEY_DEVICE_INFO, device)
                .putExtra(KEY_WATCH_SETTING, watchSetting);
        // Runs when this screen closes and receives the result set by the last successful save.
        dcontext.startActivityForResult(intent, (resultCode, data) -> {
            if (sl == null) return;

            if (resultCode == RESULT_CHANGED) {
                // A missing extra is read as 1, the on value.
                sl.onSettingsResult(data.getIntExtra(KEY_ELECTRICITY, 1),
                        data.getIntExtra(KEY_MEMBER, 1),
                        data.getIntExtra(KEY_SIM, 1),
                        data.getIntExtra(KEY_DEVICE_INFO, 1),
                        data.getIntExtra(KEY_WATCH_SETTING, 1));
            }

        });
    }

    private SwitchButton electricitySwitch;
    private SwitchButton memberSwitch;
    private SwitchButton simSwitch;
    private SwitchButton deviceInfoSwitch;
    private SwitchButton watchSettingSwitch;
    /**
     * True only while onFail puts the switches back; saveSettings then returns early, so the
     * setChecked calls send no requests.
     */
    private boolean restoring;

    @Override
    public int getLayoutId() {
        return R.layout.message_dynamic_setting_activity;
    }

    @Override
    public void initData() {
        // The title is built from the nickname extra passed to start.
        setTitle(getString(KEY_NICKNAME) + "的提醒设置");

        // Each switch is checked before its listener is attached, so showing the initial state
        // sends no save.
        electricitySwitch.setChecked(getInt(KEY_ELECTRICITY) == 1);
        electricitySwitch.setOnCheckedChangeListener(this::onElectricityChanged);

        memberSwitch.setChecked(getInt(KEY_MEMBER) == 1);
        memberSwitch.setOnCheckedChangeListener(this::onMemberChanged);

        simSwitch.setChecked(getInt(KEY_SIM) == 1);
        simSwitch.setOnCheckedChangeListener(this::onSimChanged);

        deviceInfoSwitch.setChecked(getInt(KEY_DEVICE_INFO) == 1);
        deviceInfoSwitch.setOnCheckedChangeListener(this::onDeviceInfoChanged);

        watchSettingSwitch.setChecked(getInt(KEY_WATCH_SETTING) == 1);
        watchSettingSwitch.setOnCheckedChangeListener(this::onWatchSettingChanged);
    }

    @Override
    public void initView() {
        electricitySwitch = findViewById(R.id.sb_electricity);
        memberSwitch = findViewById(R.id.sb_member);
        simSwitch = findViewById(R.id.sb_sim);
        deviceInfoSwitch = findViewById(R.id.sb_device_info);
        watchSettingSwitch = findViewById(R.id.sb_watch_setting);
    }

    /**
     * The five handlers do not use which switch changed or its new state; saveSettings reads every
     * switch again.
     */
    private void onElectricityChanged(SwitchButton button, boolean checked) {
        saveSettings();
    }

    private void onMemberChanged(SwitchButton button, boolean checked) {
        saveSettings();
    }

    private void onSimChanged(SwitchButton button, boolean checked) {
        saveSettings();
    }

    private void onDeviceInfoChanged(SwitchButton button, boolean checked) {
        saveSettings();
    }

    private void onWatchSettingChanged(SwitchButton button, boolean checked) {
        saveSettings();
    }

    private void saveSettings() {
        if (restoring) return;
        // Encoding sent to the server is 1 when checked and 2 when not; for example, with only the
        // SIM switch off the values are 1, 1, 2, 1, 1.
        int electricity = electricitySwitch.isChecked() ? 1 : 2;
        int member = memberSwitch.isChecked() ? 1 : 2;
        int sim = simSwitch.isChecked() ? 1 : 2;
        int deviceInfo = deviceInfoSwitch.isChecked() ? 1 : 2;
        int watchSetting = watchSettingSwitch.isChecked() ? 1 : 2;

        // The device id comes from the launch extras, and the request carries the full set of five
        // values rather than only the changed one.
        EasyHttp.post(this).api(new BirthMonitorSettingApi()
                .setDid(getLong(KEY_DID))
                .setElectricity(electricity)
                .setMember(member)
                .setSim(sim)
                .setDeviceInfo(deviceInfo)
                .setWatchSetting(watchSetting)
        ).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData data) {
                // Each later success overwrites this result, so the caller receives the last saved
                // set.
                setResult(RESULT_CHANGED,
                        new Intent()
                                .putExtra(KEY_ELECTRICITY, electricity)
                                .putExtra(KEY_MEMBER, member)
                                .putExtra(KEY_SIM, sim)
                                .putExtra(KEY_DEVICE_INFO, deviceInfo)
                                .putExtra(KEY_WATCH_SETTING, watchSetting));
                // Writing the saved values back into the Intent makes them the baseline that
                // onFail restores, instead of the values the screen opened with.
                getIntent().putExtra(KEY_ELECTRICITY, electricity)
                        .putExtra(KEY_MEMBER, member)
                        .putExtra(KEY_SIM, sim)
                        .putExtra(KEY_DEVICE_INFO, deviceInfo)
                        .putExtra(KEY_WATCH_SETTING, watchSetting);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Each switch returns to the value last stored in the Intent; for example, if
                // member was saved as on and the next toggle to off fails, member is switched back
                // on.
                restoring = true;
                electricitySwitch.setChecked(getInt(KEY_ELECTRICITY) == 1);
                memberSwitch.setChecked(getInt(KEY_MEMBER) == 1);
                simSwitch.setChecked(getInt(KEY_SIM) == 1);
                deviceInfoSwitch.setChecked(getInt(KEY_DEVICE_INFO) == 1);
                watchSettingSwitch.setChecked(getInt(KEY_WATCH_SETTING) == 1);
                restoring = false;
            }
        });
    }
}
