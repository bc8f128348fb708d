/*
 * Lets the user set birthday reminders for one family's devices. On start it fills a fixed list of
 * lead-time labels and posts a device-list request for the current familyId. The response sets the
 * master switch, the lead-time label and the device rows. Changing the master switch or the lead
 * time posts a global update, and a successful one sets RESULT_OK so a caller using startForResult
 * gets its callback. Toggling a device posts a per-device update. Choosing a family replaces
 * familyId and reloads the list.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.device.BirthdayGuideEntity;
import com.calroza.LYWristband.http.api.BirthMonitorAllApi;
import com.calroza.LYWristband.http.api.BirthMonitorSettingApi;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.api.SettingDeviceListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.database.BirthdayGuideRepository;
import com.calroza.LYWristband.ui.adapter.user.SettingDeviceAdapter;
import com.calroza.LYWristband.ui.dialog.FamilySelectDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.ly.library_base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 生日设置 - 生日提醒设置页面
 */
public class BirthdaySettingActivity extends AppActivity implements StatusAction {

    /**
     * Tag for the debug log written when a family is chosen.
     */
    private static final String TAG = BirthdaySettingActivity.class.getSimpleName();

    /**
     * Called by startForResult only when this screen finishes with RESULT_OK.
     */
    public interface ResultCallback {
        void onResult();
    }

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SwitchButton monitorSwitch;
    private TextView reminderPeriodView;
    private TextView familyNameView;

    private SettingDeviceAdapter deviceAdapter;

    /**
     * Stays 0 until a family is picked, so the first device-list request sends family id 0.
     */
    private int familyId;

    /**
     * Wheel labels; their order is the position the dialog reports and the index indexOfPeriod
     * returns, and each embeds the day count that onSelected parses back.
     */
    private List<String> periodOptions = new ArrayList<>();

    /**
     * A null callback ignores the result, and any result code other than RESULT_OK, such as
     * leaving before a global update has succeeded, skips the callback.
     */
    public static void startForResult(BaseActivity activityHost, ResultCallback callback) {
        activityHost.startActivityForResult(new Intent(activityHost, BirthdaySettingActivity.class), (resultCode, data) -> {
            if (callback == null)
                return;
            if (resultCode == RESULT_OK) {
                callback.onResult();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.birthday_setting_activity;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.statuslayout);
        recyclerView = findViewById(R.id.recyclerView);
        monitorSwitch = findViewById(R.id.sb_switch);
        reminderPeriodView = findViewById(R.id.tv_reminder_period);
        familyNameView = findViewById(R.id.tv_family_name);
        setOnClickListener(R.id.v_reminder_period, R.id.v_family_select);
    }

    @Override
    public void initData() {
        // The options are filled before any dialog can be opened; the device request runs at the
        // same time and does not depend on them.
        addReminderPeriodOptions();
        loadDeviceList();
    }

    /**
     * Each label follows the pattern 提前N天, which the dialog listener strips back to N, so 提前15天
     * becomes 15.
     */
    private void addReminderPeriodOptions() {
        periodOptions.add("提前30天");
        periodOptions.add("提前15天");
        periodOptions.add("提前7天");
        periodOptions.add("提前3天");
        periodOptions.add("提前2天");
        periodOptions.add("提前1天");
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before a dialog opens over the screen.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.v_reminder_period:
                showReminderPeriodDialog();
                break;
            case R.id.v_family_select:
                showFamilySelector();
                break;
            default:
                break;
        }
    }

    /**
     * Posts with the current familyId and shows the loading state; only a response with non-null
     * data is bound and then clears that state.
     */
    private void loadDeviceList() {
        EasyHttp.post(this)
                .api(new SettingDeviceListApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<SettingDeviceListApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {
                        showLoading();
                    }

                    @Override
                    public void onSucceed(HttpData<SettingDeviceListApi.Bean> result) {
                        if (result != null && result.getData() != null) {
                            bindSettings(result.getData());
                            showComplete();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Retry reloads only the device list.
                        showError(layout -> loadDeviceList());
                    }
                });
    }

    // 选择“提前提醒周期”
    private void showReminderPeriodDialog() {
        // Preselects the wheel row whose label equals the text now shown, falling back to the
        // first row.
        new WheelSingleDialog.Builder(BirthdaySettingActivity.this)
                .setTitle("提前提醒周期")
                .setList(periodOptions)
                .setSelect(indexOfPeriod(reminderPeriodView.getText().toString()))
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        try {
                            String time = periodOptions.get(position);
                            reminderPeriodView.setText(time);

                            // Removing the prefix and suffix turns 提前7天 into "7" and then 7; a
                            // label in any other form throws, is logged, and sends no request,
                            // though the label text has already been replaced.
                            int number = Integer.parseInt(time.replace("提前", "").replace("天", ""));
                            // The global update carries only the day count, not the switch state.
                            requestBirthMonitorAll(new BirthMonitorAllApi().setBirthDayNum(number));
                        } catch (NumberFormatException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // do nothing
                    }
                }).show();
    }

    /**
     * Used by both the lead-time picker and the master switch. A success only sets RESULT_OK and
     * the screen stays open; a failure is logged and shown as a toast.
     */
    private void requestBirthMonitorAll(BirthMonitorAllApi api) {
        EasyHttp.post(BirthdaySettingActivity.this)
                .api(api)
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onStart(Call call) {
                        // do nothing
                    }

                    @Override
                    public void onSucceed(HttpData result) {
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("操作失败，请重试");
                    }
                });
    }

    /**
     * Linear search by exact text. An unmatched value, such as the empty label before the first
     * load, gives 0, which is 提前30天.
     */
    private int indexOfPeriod(String value) {
        for (int i = 0; i < periodOptions.size(); i++) {
            if (periodOptions.get(i).equals(value))
                return i;
        }
        return 0;
    }

    // 选择家庭
    private void showFamilySelector() {
        // Opens with the first family selected, whatever familyId currently holds.
        new FamilySelectDialog.Builder(BirthdaySettingActivity.this)
                .setSingleSelect()
                .setSelect(0)
                .setListener(new FamilySelectDialog.OnListener<FamilyListApi.Bean>() {
                    @Override
                    public void onSelected(BaseDialog dialog, FamilyListApi.Bean familyInfo) {
                        familyNameView.setText(familyInfo.getFamilyName());
                        // The new id is what the loadDeviceList call below sends.
                        familyId = familyInfo.getFamilyId();
                        LogUtils.d(TAG, "familyId:" + familyId);
                        // 重新加载设备
                        loadDeviceList();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // do nothing
                    }
                }).show();
    }

    private void bindSettings(SettingDeviceListApi.Bean settingList) {
        // The listener is removed before setChecked so that showing the server value does not fire
        // onMonitorSwitchChanged and post a global update; it is attached again afterwards.
        monitorSwitch.setOnCheckedChangeListener(null);
        monitorSwitch.setChecked(settingList.getBirthDayStatus() == 1);
        monitorSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> onMonitorSwitchChanged(switchButton, isChecked));
        // Builds the label the same way the options are written, so a server value of 7 gives 提前7天
        // and indexOfPeriod finds it.
        reminderPeriodView.setText(String.format("提前%s天", settingList.getBirthDayNum()));

        // The layout manager, divider and adapter are created on the first bind only; later binds
        // replace just the data, so the divider is not added twice.
        if (deviceAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BirthdaySettingActivity.this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecycleViewDivider(BirthdaySettingActivity.this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

            deviceAdapter = new SettingDeviceAdapter(settingList.getList());
            recyclerView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.setList(settingList.getList());
        }

        // Both adapter listeners are set again on every bind.
        deviceAdapter.setOnCheckedListener((deviceInfo, isChecked) -> onDeviceCheckedChanged(deviceInfo, isChecked));
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
    }

    private void onMonitorSwitchChanged(SwitchButton switchButton, boolean isChecked) {
        // Status 1 means on and 2 means off, the same coding the per-device request uses.
        requestBirthMonitorAll(new BirthMonitorAllApi().setBirthDayStatus(isChecked ? 1 : 2));
    }

    private void onDeviceCheckedChanged(SettingDeviceListApi.Bean.ListDTO deviceInfo, boolean isChecked) {
        saveBirthdayMonitor(deviceInfo, isChecked);
    }

    /**
     * Enabling first builds a local guide record with the current time, the member id (0 if none
     * is stored) and the device did. It is stored only after the request succeeds. A failed
     * request is reported and the device list is reloaded.
     */
    private void saveBirthdayMonitor(SettingDeviceListApi.Bean.ListDTO deviceInfo, boolean isChecked) {
        // The entity is created in both cases but is filled and saved only when enabling.
        BirthdayGuideEntity entity = new BirthdayGuideEntity();
        if (isChecked) {
            // 记录生日指南请求起始时间
            int memberId = MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0);
            entity.setStatus(1);
            entity.setTime(System.currentTimeMillis());
            entity.setMemberId(memberId);
            entity.setDid(deviceInfo.getDid());
        }
        EasyHttp.post(BirthdaySettingActivity.this)
                .api(new BirthMonitorSettingApi().setDid(deviceInfo.getDid()).setBirthDayStatus(isChecked ? 1 : 2))
                .request(new HttpCallback<HttpData>(BirthdaySettingActivity.this) {
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        if (isChecked) {
                            // The saved time is taken when the toggle was made, not when the
                            // response arrived.
                            BirthdayGuideRepository.getInstance().save(entity);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("操作失败，请重试");
                        // Reloading replaces the rows with the server's state, so the switch that
                        // failed shows what the server holds.
                        loadDeviceList();
                    }
                });
    }

    /**
     * Only rows whose status is STATUS_DISABLED react to a click; other rows do nothing.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettingDeviceListApi.Bean.ListDTO deviceInfo = deviceAdapter.getItem(position);
        if (deviceInfo.getBirthDayStatus() == SettingDeviceListApi.Bean.ListDTO.STATUS_DISABLED) {
            // The device info screen opens for this did with first set to false. The callback
            // ignores the result code, so on any return it marks the row checked, redraws it and
            // posts an enable request for it.
            startActivityForResult(new Intent(this, DeviceInfoActivity.class).putExtra("did", (int) deviceInfo.getDid()).putExtra("first", false), (resultCode, data)->{
                deviceInfo.setBirthDayStatus(SettingDeviceListApi.Bean.ListDTO.STATUS_CHECKED);
                deviceAdapter.setData(position, deviceInfo);
                saveBirthdayMonitor(deviceInfo, true);
            });
        }
    }
}
