/*
 * Lets a user view and edit a wristband's all-day measurement settings: an on/off switch, one of
 * three measurement modes with their night-time windows and, for the custom mode, day and night
 * frequencies, plus heart-rate or blood-oxygen reminder thresholds depending on the monitor type
 * passed in. initData fills the option tables and requests the device's current settings. applyApi
 * pushes them into three adapters and the views, then buildApi serializes the screen state and its
 * JSON is kept in MMKV as a baseline. Edits only change adapter entries or threshold fields;
 * nothing is sent until saveConfig runs from back navigation or onPause, posting only when loaded
 * data differs from the baseline, then replacing the baseline and posting an EventBus change
 * event. Editing paths first pass checkPermission, which refuses member authority 3.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodMonitor3Entity;
import com.calroza.LYWristband.entity.eventbus.BloodMonitor3ChangeEvent;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.calroza.LYWristband.ui.dialog.SelectTopDescDialog;
import com.calroza.LYWristband.ui.dialog.TimeDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import org.greenrobot.eventbus.EventBus;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.ui.adapter.blood.BloodMonitor3Adapter;
import com.calroza.LYWristband.util.EventUtils;
import com.ly.library_base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Settings screen for one device id; the monitor type chosen by the caller decides which reminder
 * section is shown and which reminder fields are sent.
 */
public class DeviceMonitorActivity extends DeviceBaseActivity {
    private static final String DID_KEY = "did";
    private static final String TYPE_KEY = "type";
    private static final String FROM_KEY = "from";
    private static final String OLD_API_KEY = "old_api";
    /**
     * Mode codes stored in measureModeType and sent as the measure mode type; 0 in that field
     * means no mode has been applied yet.
     */
    private static final int MODE_NORMAL = 0x1;
    private static final int MODE_GUARDIAN = 0x2;
    private static final int MODE_CUSTOM = 0x3;

    private TextView modeTitle;
    private SwitchButton switchButton;
    private View settingView;
    private View heartView;
    private View oxygenView;

    private View normalHeader;
    private CheckBox normalCheckBox;
    private RecyclerView normalRecycler;
    private BloodMonitor3Adapter normalAdapter;

    private View guardianHeader;
    private CheckBox guardianCheckBox;
    private RecyclerView guardianRecycler;
    private BloodMonitor3Adapter guardianAdapter;

    private View customHeader;
    private CheckBox customCheckBox;
    private RecyclerView customRecycler;
    private BloodMonitor3Adapter customAdapter;

    private TextView heartHighText, heartLowText, oxygenLowText;
    /**
     * Set while a save request is in flight so that overlapping back presses and pauses do not
     * post twice; also set when the user abandons changes so later saves are skipped.
     */
    private boolean saving;
    /**
     * Becomes true only after the initial settings request succeeds; until then saveConfig never
     * posts, so a screen still showing defaults cannot overwrite the device's settings.
     */
    private boolean dataLoaded;
    /**
     * Current mode code, 0 until setMeasureMode first runs; setMeasureMode uses that 0 to tell the
     * initial load apart from a user change.
     */
    private int measureModeType;
    /**
     * Mirrors the switch; onSwitchChanged compares against it so it reacts only to real changes.
     */
    private boolean measureModeEnabled;
    private String from;
    private int monitorType;

    /**
     * Parallel lists: frequency codes and their labels share indices, and the custom adapter holds
     * labels that getFrequencyValue maps back to codes.
     */
    private List<Integer> frequencyValues;
    private List<String> frequencyLabels;

    /**
     * Each values list pairs by index with its labels list, and -1 at index 0 means no reminder.
     */
    private List<Integer> lowHeartValues;
    private List<String> lowHeartLabels;
    private List<Integer> highHeartValues;
    private List<String> highHeartLabels;

    private List<Integer> oxygenValues;
    private List<String> oxygenLabels;

    /**
     * Threshold values currently shown, -1 meaning no reminder; bindHeartData and bindOxygenData
     * load them and buildApi writes them back.
     */
    private int highHeartValue = -1;
    private int lowHeartValue = -1;
    private int oxygenValue = -1;

    public interface ResultCallback {
        void onResult();
    }

    /**
     * Opens the screen for a result; the callback runs only when the result code is 1, and a null
     * callback is ignored.
     */
    public static void start(BaseActivity context, long did, int memberAuth, String from, int monitorType, ResultCallback callback) {
        Intent intent = new Intent(context, DeviceMonitorActivity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra("now_member_auth", memberAuth);
        intent.putExtra(TYPE_KEY, monitorType);
        intent.putExtra(FROM_KEY, from);
        context.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) return;
            if (resultCode == 1) {
                callback.onResult();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_monitor_activity;
    }

    @Override
    public void initView() {
        modeTitle = (TextView) findViewById(R.id.tv_switch);  //标题
        switchButton = (SwitchButton) findViewById(R.id.sb_switch);  //打开开关
        // Touches go through onSwitchTouch so that users without edit rights cannot flip the
        // switch by dragging it.
        switchButton.setOnTouchListener((v, event) -> onSwitchTouch(v, event));

        settingView = findViewById(R.id.v_setting);  //模式设置

        heartView = findViewById(R.id.v_heart);  //心率view
        oxygenView = findViewById(R.id.v_oxygen);  //血氧view

        normalHeader = findViewById(R.id.v_header);  //第一个模式
        normalCheckBox = normalHeader.findViewById(R.id.tv_select_checkbox);
        ((TextView) normalHeader.findViewById(R.id.tv_title)).setText("正常模式");
        ((TextView) normalHeader.findViewById(R.id.tv_content)).setText("白天模式每1小时测量一次，夜间模式每30分钟测量一次");
        normalRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        normalRecycler.setLayoutManager(new LinearLayoutManager(this));

        guardianHeader = findViewById(R.id.v_header2);  //第二个模式
        guardianCheckBox = guardianHeader.findViewById(R.id.tv_select_checkbox);
        ((TextView) guardianHeader.findViewById(R.id.tv_title)).setText("监护模式");
        ((TextView) guardianHeader.findViewById(R.id.tv_content)).setText("白天模式每20分钟测量一次，夜间模式每5分钟测量一次");
        guardianRecycler = (RecyclerView) findViewById(R.id.recyclerview2);
        guardianRecycler.setLayoutManager(new LinearLayoutManager(this));

        customHeader = findViewById(R.id.v_header3);  //第三个模式
        customCheckBox = customHeader.findViewById(R.id.tv_select_checkbox);
        ((TextView) customHeader.findViewById(R.id.tv_title)).setText("自定义模式");
        ((TextView) customHeader.findViewById(R.id.tv_content)).setText("自定义设置白天模式和夜间模式的测量频率");
        customRecycler = (RecyclerView) findViewById(R.id.recyclerview3);
        customRecycler.setLayoutManager(new LinearLayoutManager(this));

        heartHighText = (TextView) findViewById(R.id.sb_heart_too_high); //心率值
        heartLowText = (TextView) findViewById(R.id.sb_heart_too_low);

        oxygenLowText = (TextView) findViewById(R.id.sb_oxygen_too_low); //血氧值

        // All these rows are routed to onClick, which checks edit permission before acting.
        setOnClickListener(R.id.v_header, R.id.v_header2, R.id.v_header3, R.id.v_switch, R.id.v_heart_too_low, R.id.v_heart_too_high, R.id.v_oxygen);
    }

    @Override
    public void initData() {
        from = getString(FROM_KEY);
        loadDeviceData(getLong(DID_KEY, 0));
        monitorType = getInt(TYPE_KEY);
        // Types 4, 1 and 3 set the title; only 1 shows the heart-rate section and only 3 the
        // blood-oxygen section, and any other type leaves the title as laid out.
        switch (monitorType) {
            case 4: //血压
                modeTitle.setText("全天血压测量");
                break;
            case 1: //心率
                modeTitle.setText("全天心率监测");
                heartView.setVisibility(View.VISIBLE);
                break;
            case 3: //血氧
                modeTitle.setText("全天血氧监测");
                oxygenView.setVisibility(View.VISIBLE);
                break;
        }

        // Frequency codes are not minutes: by position in frequencyLabels, code 1 is every 60
        // minutes and code 5 every 5 minutes.
        frequencyValues = new ArrayList<>();
        frequencyValues.add(0x1);//每60分钟一次
        frequencyValues.add(0x2);//每30分钟一次
        frequencyValues.add(0x4);//每10分钟一次
        frequencyValues.add(0x5);//每5分钟一次

        frequencyLabels = new ArrayList<>();
        frequencyLabels.add("每60分钟一次");
        frequencyLabels.add("每30分钟一次");
        frequencyLabels.add("每10分钟一次");
        frequencyLabels.add("每5分钟一次");

        highHeartValues = new ArrayList<>();
        highHeartLabels = new ArrayList<>();
        highHeartLabels.add("不提醒");
        highHeartValues.add(-1);
        // Builds 100 to 150 in steps of 10, so the list is -1, 100, 110, 120, 130, 140, 150 and
        // 120 sits at index 3.
        for (int i = 100; i <= 150; i += 10) {
            highHeartLabels.add(i + "次/分钟");
            highHeartValues.add(i);
        }

        lowHeartValues = new ArrayList<>();
        lowHeartLabels = new ArrayList<>();
        lowHeartLabels.add("不提醒");
        lowHeartValues.add(-1);
        // Adds 40, 45 and 50 after the -1 entry, four values in all.
        for (int i = 40; i <= 50; i += 5) {
            lowHeartLabels.add(i + "次/分钟");
            lowHeartValues.add(i);
        }

        // Oxygen values are codes, not percentages: code 1 pairs with the ≤89% label and code 2
        // with ≤69%.
        oxygenValues = new ArrayList<>();
        oxygenValues.add(-1);
        oxygenValues.add(0x1);
        oxygenValues.add(0x2);
        oxygenLabels = new ArrayList<>();
        oxygenLabels.add("不提醒");
        oxygenLabels.add("≤89%");
        oxygenLabels.add("≤69%");

        // The baseline is built from the screen after applyApi rather than from the response, so
        // it has the same shape and defaults as what saveConfig later builds, and an untouched
        // screen compares equal.
        EasyHttp.post(this).api(new DeviceDataApi().setDid(getLong(DID_KEY))).request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
            @Override
            public void onSucceed(HttpData<DeviceInfoEditApi> result) {
                applyApi(result.getData());
                DeviceInfoEditApi api = buildApi();
                MMKV.defaultMMKV().putString(OLD_API_KEY, GsonUtils.toJson(api));
                // Set only after the baseline is stored, which lets saveConfig post changes from
                // now on.
                dataLoaded = true;
            }
        });
    }

    /**
     * Rebuilds all three adapters with default entries, then overwrites them with the loaded
     * values. Entry types are 1 day frequency, 2 night frequency, 3 night start time and 4 night
     * end time. Any exception, such as a null api, is logged and skips the remaining steps.
     */
    private void applyApi(DeviceInfoEditApi api) {
        try {
            List<BloodMonitor3Entity> list = new ArrayList<>();
            list.add(new BloodMonitor3Entity(3, "夜间模式开始时间", "21:00"));
            list.add(new BloodMonitor3Entity(4, "夜间模式结束时间", "06:00"));
            normalAdapter = new BloodMonitor3Adapter(list);
            normalRecycler.setAdapter(normalAdapter);
            // The listener looks the clicked entity up in this local list by click position.
            normalAdapter.setOnItemClickListener((adapter1, view1, position) -> onNormalItemClick(list, adapter1, view1, position));

            List<BloodMonitor3Entity> list2 = new ArrayList<>();
            list2.add(new BloodMonitor3Entity(3, "夜间模式开始时间", "21:00"));
            list2.add(new BloodMonitor3Entity(4, "夜间模式结束时间", "06:00"));
            guardianAdapter = new BloodMonitor3Adapter(list2);
            guardianRecycler.setAdapter(guardianAdapter);
            guardianAdapter.setOnItemClickListener((adapter1, view1, position) -> onGuardianItemClick(list2, adapter1, view1, position));

            List<BloodMonitor3Entity> list3 = new ArrayList<>();
            list3.add(new BloodMonitor3Entity(1, "白天模式测量频率", "每10分钟一次"));
            list3.add(new BloodMonitor3Entity(2, "夜间模式测量频率", "每30分钟一次"));
            list3.add(new BloodMonitor3Entity(3, "夜间模式开始时间", "21:00"));
            list3.add(new BloodMonitor3Entity(4, "夜间模式结束时间", "06:00"));
            customAdapter = new BloodMonitor3Adapter(list3);
            customRecycler.setAdapter(customAdapter);
            customAdapter.setOnItemClickListener((adapter1, view1, position) -> onCustomItemClick(list3, adapter1, view1, position));

            // Only 0x1 counts as on; buildApi writes the off state back as -1. The switch is held
            // on while the loaded mode is applied, because setMeasureMode refuses while it is off.
            measureModeEnabled = api.getMeasureModeStatus() == 0x1;
            switchButton.setChecked(true);
            // This local shadows the field, which is still 0 here, so setMeasureMode sees a change
            // and shows the loaded mode without calling refresh.
            int measureModeType = api.getMeasureModeType();
            setMeasureMode(measureModeType);
            // Restored before bindSwitchListener runs, so setting the loaded state does not fire
            // onSwitchChanged.
            switchButton.setChecked(measureModeEnabled);

            // When on, setSettingVisible calls setMeasureMode with the type just applied, which
            // returns early; when off it only hides the settings.
            setSettingVisible(measureModeEnabled);
            bindSwitchListener();

            //正常模式
            DeviceInfoEditApi.MeasureModeDTO normMeasure = api.getNormalMeasureMode();
            // A null DTO keeps the default times 21:00 and 06:00.
            if (normMeasure != null) {
                // setData writes each entity back so the adapter rebinds its row.
                for (int i = 0; i < normalAdapter.getItemCount(); i++) {
                    BloodMonitor3Entity entity = normalAdapter.getItem(i);
                    if (entity.getType() == 3) {
                        entity.setContent(normMeasure.getStartTime());
                    } else if (entity.getType() == 4) {
                        entity.setContent(normMeasure.getEndTime());
                    }
                    normalAdapter.setData(i, entity);
                }
            }
            //监护模式
            DeviceInfoEditApi.MeasureModeDTO protectMeasure = api.getGuardianshipMeasureMode();
            if (protectMeasure != null) {
                for (int i = 0; i < guardianAdapter.getItemCount(); i++) {
                    BloodMonitor3Entity entity = guardianAdapter.getItem(i);
                    if (entity.getType() == 3) {
                        entity.setContent(protectMeasure.getStartTime());
                    } else if (entity.getType() == 4) {
                        entity.setContent(protectMeasure.getEndTime());
                    }
                    guardianAdapter.setData(i, entity);
                }
            }
            //自定义模式
            DeviceInfoEditApi.MeasureModeDTO measure = api.getMemberMeasureMode();
            if (measure != null) {
                for (int i = 0; i < customAdapter.getItemCount(); i++) {
                    BloodMonitor3Entity entity = customAdapter.getItem(i);
                    if (entity.getType() == 3) {
                        entity.setContent(measure.getStartTime());
                    } else if (entity.getType() == 4) {
                        entity.setContent(measure.getEndTime());
                    } else if (entity.getType() == 1) {
                        // Codes not in frequencyValues show as the first label, every 60 minutes.
                        entity.setContent(getFrequencyLabel(measure.getDayFrequency()));
                    } else if (entity.getType() == 2) {
                        entity.setContent(getFrequencyLabel(measure.getNightFrequency()));
                    }
                    customAdapter.setData(i, entity);
                }
            }

            // Each binder checks monitorType itself, so only the matching section is filled.
            bindHeartData(api);
            bindOxygenData(api);

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void bindSwitchListener() {
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
    }

    /**
     * Needs the heart DTO; the label lookups take both values by their position in the value
     * lists, so a max of 120 shows as 120次/分钟.
     */
    private void bindHeartData(DeviceInfoEditApi api) {
        if (monitorType == 1 && api.getDeviceIdHeart() != null) {
            highHeartValue = api.getDeviceIdHeart().getMaxHeart();
            lowHeartValue = api.getDeviceIdHeart().getMinHeart();
            updateHeartHighText();
            updateHeartLowText();
        }
    }

    private void bindOxygenData(DeviceInfoEditApi api) {
        if (monitorType != 3) {
            return;
        }
        // Codes outside oxygenValues show as an empty label.
        oxygenValue = api.getDeviceOxygen();
        updateOxygenText();
    }

    /**
     * Returns the content of the first type 4 entry, or an empty string when the list has none.
     */
    private String getEndTime(BloodMonitor3Adapter adapter) {
        List<BloodMonitor3Entity> list = adapter.getData();
        for (BloodMonitor3Entity entity : list) {
            if (entity.getType() == 4) {
                return entity.getContent();
            }
        }
        return "";
    }

    /**
     * Returns the content of the first type 3 entry, or an empty string when the list has none.
     */
    private String getStartTime(BloodMonitor3Adapter adapter) {
        List<BloodMonitor3Entity> list = adapter.getData();
        for (BloodMonitor3Entity entity : list) {
            if (entity.getType() == 3) {
                return entity.getContent();
            }
        }
        return "";
    }

    /**
     * Edits a start or end time entry in place. Type 3 offers hours 19 to 23 then 00, any other
     * type hours 05 to 10; minutes run 00 to 55 in steps of 5. The choice only changes the entity
     * and is sent later by saveConfig.
     */
    private void showTimePicker(int type, String value, BloodMonitor3Adapter adapter, int itemPosition, BloodMonitor3Entity entity) {
        if (!checkPermission(true)) {
            return;
        }
        String timeTitle;
        List<String> hourList = new ArrayList<>();
        if (type == 3) {
            for (int i = 19; i <= 23; i++) {
                hourList.add((i < 10 ? "0" : "") + i);
            }
            hourList.add("00");
            timeTitle = "开始时间";
        } else {
            for (int i = 5; i <= 10; i++) {
                hourList.add((i < 10 ? "0" : "") + i);
            }
            timeTitle = "结束时间";
        }
        List<String> minList = new ArrayList<>();
        for (int i = 0; i <= 55; i += 5) {
            minList.add((i < 10 ? "0" : "") + i);
        }

        new TimeDialog.Builder(this)
                .setTitle(timeTitle)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setMinuteList(minList)
                .setHourList(hourList)
                .setTime(value + ":00")
                .setIgnoreSecond()
                .setListener(new TimeDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int hour, int minute, int second) {
                        // Zero-pads both parts, so hour 5 and minute 0 give 05:00, matching the
                        // stored format.
                        entity.setContent((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute);
                        adapter.setData(itemPosition, entity);
                        refresh();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    /**
     * Normal and guardian lists hold only time entries, so every click opens the time picker.
     */
    private void onNormalItemClick(List<BloodMonitor3Entity> list, BaseQuickAdapter adapter, View view, int position) {
        BloodMonitor3Entity entity = list.get(position);
        int type = entity.getType();
        String value = entity.getContent();
        showTimePicker(type, value, normalAdapter, position, entity);
    }

    private void onGuardianItemClick(List<BloodMonitor3Entity> list, BaseQuickAdapter adapter, View view, int position) {
        BloodMonitor3Entity entity = list.get(position);
        int type = entity.getType();
        String value = entity.getContent();
        showTimePicker(type, value, guardianAdapter, position, entity);
    }

    /**
     * Types 1 and 2 are frequencies and open the frequency list; 3 and 4 open the time picker.
     */
    private void onCustomItemClick(List<BloodMonitor3Entity> list, BaseQuickAdapter adapter, View view, int position) {
        BloodMonitor3Entity entity = list.get(position);
        int type = entity.getType();
        String value = entity.getContent();
        if (type != 3 && type != 4) {
            showFrequencyDialog(customAdapter, position, entity);
        } else {
            showTimePicker(type, value, customAdapter, position, entity);
        }
    }

    /**
     * Bound only after the initial load. Hiding the settings keeps the chosen mode in
     * measureModeType, so buildApi then sends status -1 together with that mode.
     */
    private void onSwitchChanged(SwitchButton buttonView, boolean isChecked) {
        if (measureModeEnabled != isChecked) {
            measureModeEnabled = isChecked;
            setSettingVisible(measureModeEnabled);
            refresh();
        }
    }

    private void setSettingVisible(boolean visible) {
        if (visible) {
            settingView.setVisibility(View.VISIBLE);
            setMeasureMode(measureModeType);
        } else {
            settingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every mode list and clears every check box so that only the mode chosen next is shown.
     */
    private void resetMeasureViews() {
        normalRecycler.setVisibility(View.GONE);
        guardianRecycler.setVisibility(View.GONE);
        customRecycler.setVisibility(View.GONE);

        normalCheckBox.setChecked(false);
        guardianCheckBox.setChecked(false);
        customCheckBox.setChecked(false);
    }

    /**
     * Refuses with a toast while the switch is off and ignores the current mode. An unknown type
     * leaves all modes hidden with a toast, yet is still stored. refresh runs only when a mode was
     * already set: from 0 to 2 during load it is skipped, from 2 to 3 on a tap it runs.
     */
    private void setMeasureMode(int type) {
        if (!switchButton.isChecked()) {
            toast("请先打开测量开关，再进行操作");
            return;
        }
        if (this.measureModeType == type) {
            return;
        }
        resetMeasureViews();
        switch (type) {
            //正常模式
            case MODE_NORMAL:
                normalCheckBox.setChecked(true);
                normalRecycler.setVisibility(View.VISIBLE);
                break;
            case MODE_GUARDIAN: //监护模式
                guardianCheckBox.setChecked(true);
                guardianRecycler.setVisibility(View.VISIBLE);
                break;
            case MODE_CUSTOM:
                customCheckBox.setChecked(true);
                customRecycler.setVisibility(View.VISIBLE);
                break;
            default:
                toast("类型错误");
                break;
        }

        if (measureModeType != 0) {
            measureModeType = type;
            refresh();
        }
        measureModeType = type;
    }

    /**
     * Maps a label back to its code, falling back to code 1 for unknown labels; 每10分钟一次 is index 2
     * and gives code 4.
     */
    private int getFrequencyValue(String label) {
        int index = frequencyLabels.indexOf(label);
        if (index == -1) {
            index = 0;
        }
        return frequencyValues.get(index);
    }

    /**
     * Inverse lookup: code 5 is index 3 and gives 每5分钟一次, and unknown codes give the first label.
     */
    private String getFrequencyLabel(int value) {
        int index = frequencyValues.indexOf(value);
        if (index == -1) {
            index = 0;
        }
        return frequencyLabels.get(index);
    }

    /**
     * Returning true consumes the touch, so without edit rights the switch cannot move.
     */
    private boolean onSwitchTouch(View v, MotionEvent event) {
        if (!checkPermission(true)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.v_header: //正常模式
                if (!checkPermission(true)) {
                    return;
                }
                setMeasureMode(MODE_NORMAL);
                break;
            case R.id.v_header2: //监护模式
                if (!checkPermission(true)) {
                    return;
                }
                setMeasureMode(MODE_GUARDIAN);
                // The warning is shown after every tap on this header, whether or not the mode
                // actually changed.
                showSupervisionDialog();
                break;
            case R.id.v_header3: //自定义模式
                if (!checkPermission(true)) {
                    return;
                }
                setMeasureMode(MODE_CUSTOM);
                break;
            case R.id.v_switch: //测量开关
                if (!checkPermission(true)) {
                    return;
                }
                // Once the checked listener is bound, this toggle goes through onSwitchChanged,
                // which updates measureModeEnabled and the settings visibility.
                switchButton.setChecked(!switchButton.isChecked());
                break;
            case R.id.v_heart_too_low: //心率过低
                if (!checkPermission(true)) {
                    return;
                }
                showHeartLowDialog();
                break;
            case R.id.v_heart_too_high: //心率过高
                if (!checkPermission(true)) {
                    return;
                }
                showHighHeartDialog();
                break;
            case R.id.v_oxygen: //血氧提醒
                if (!checkPermission(true)) {
                    return;
                }
                showOxygenLowDialog();
                break;
            default:
                toast("错误类型");
                break;
        }

    }

    /**
     * The current label is mapped to a code and back to an index, so an unknown label preselects
     * the first row. The result map holds selected indices, and each one whose code differs from
     * the current one rewrites the label.
     */
    private void showFrequencyDialog(BloodMonitor3Adapter adapter, int itemPosition, BloodMonitor3Entity entity) {
        if (!checkPermission(true)) {
            return;
        }

        int frequency = getFrequencyValue(entity.getContent());
        int frequencyIndex = frequencyValues.indexOf(frequency);
        new SelectTopDescDialog.Builder(this)
                .setTitle("测量频率")
                .setDesc("监测频率越高，数据越详细，但设备电量消耗越快")
                .setList(frequencyLabels)
                .setSingleSelect()
                .setSelect(frequencyIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectTopDescDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        for (Integer key : data.keySet()) {
                            int index = key;
                            // The key is a position in frequencyLabels, which shares indices with
                            // frequencyValues.
                            int selectFrequency = frequencyValues.get(index);
                            if (frequency != selectFrequency) {
                                entity.setContent(getFrequencyLabel(selectFrequency));
                                adapter.setData(itemPosition, entity);
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
    }

    /**
     * Skips the default back handling: saveConfig finishes the screen itself once no save is
     * needed or the save succeeds.
     */
    @Override
    public void onBackPressed() {
        saveConfig(true);
    }

    /**
     * Saves in the background without finishing, so changes also persist when the screen is left
     * another way; with nothing changed this does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveConfig(false);
    }

    /**
     * Opens on the current threshold's index, stores a new choice in highHeartValue, updates the
     * label and records an event whose name depends on whether from contains mine. The event's
     * type value is the label without its unit, such as 120, or 不提醒 for -1.
     */
    private void showHighHeartDialog() {
        int valueIndex = highHeartValues.indexOf(highHeartValue);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过高提醒")
                .setList(highHeartLabels)
                .setSelect(valueIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        int selesctValue = highHeartValues.get(position);
                        if (highHeartValue != selesctValue) {
                            highHeartValue = selesctValue;
                            EventUtils.onEvent(from.indexOf("mine") != -1 ? "aidadadain86" : "aidadadain51", //心率过高
                                    "type",
                                    getHighHeartLabel().replace("次/分钟", ""));
                            updateHeartHighText();
                            refresh();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    /**
     * Looks the label up by value; 130 is at index 4 and gives 130次/分钟.
     */
    private String getHighHeartLabel() {
        int index = highHeartValues.indexOf(highHeartValue);
        return highHeartLabels.get(index);
    }

    /**
     * Same flow as the high threshold dialog over the low lists; 45 is at index 2.
     */
    private void showHeartLowDialog() {
        int valueIndex = lowHeartValues.indexOf(lowHeartValue);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过低提醒")
                .setList(lowHeartLabels)
                .setSelect(valueIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        int selesctValue = lowHeartValues.get(position);
                        if (lowHeartValue != selesctValue) {
                            lowHeartValue = selesctValue;
                            EventUtils.onEvent(from.indexOf("mine") != -1 ? "aidadadain87" : "aidadadain52", //心率过低
                                    "type",
                                    getLowHeartLabelText().replace("次/分钟", ""));
                            updateHeartLowText();
                            refresh();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    private String getLowHeartLabelText() {
        int valueIndex = lowHeartValues.indexOf(lowHeartValue);
        return lowHeartLabels.get(valueIndex);
    }

    private void updateHeartLowText() {
        heartLowText.setText(getLowHeartLabelText());
    }

    private void updateHeartHighText() {
        heartHighText.setText(getHighHeartLabel());
    }

    /**
     * Same flow over the oxygen codes with a non-cyclic wheel; the event records the full label,
     * such as ≤89% for code 1.
     */
    private void showOxygenLowDialog() {
        int valueIndex = oxygenValues.indexOf(oxygenValue);
        new WheelSingleDialog.Builder(this)
                .setTitle("血氧过低提醒")
                .setList(oxygenLabels)
                .setSelect(valueIndex)
                .setCyclic(false)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        int selesctValue = oxygenValues.get(position);
                        if (oxygenValue != selesctValue) {
                            oxygenValue = selesctValue;
                            EventUtils.onEvent(from.indexOf("mine") != -1 ? "aidadadain84" : "aidadadain36", //血氧过低
                                    "type",
                                    getOxygenLabel());
                            updateOxygenText();
                            refresh();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    private void updateOxygenText() {
        oxygenLowText.setText(getOxygenLabel());
    }

    /**
     * -1 is in the list and gives 不提醒; only codes outside the list give an empty string.
     */
    private String getOxygenLabel() {
        int index = oxygenValues.indexOf(oxygenValue);
        if (index == -1) return "";

        return oxygenLabels.get(index);
    }

    private void refresh() {
    }

    /**
     * Serializes the screen into an edit request. Only the selected mode gets a DTO and the other
     * two stay null; the heart DTO is sent only for monitor type 1 and the oxygen code only for
     * type 3. Any exception is logged and null is returned.
     */
    private DeviceInfoEditApi buildApi() {
        DeviceInfoEditApi api;
        try {
            DeviceInfoEditApi.MeasureModeDTO normal = null;
            DeviceInfoEditApi.MeasureModeDTO custom = null;
            DeviceInfoEditApi.MeasureModeDTO guardian = null;
            // With measureModeType 0 or an unknown code, all three mode DTOs stay null.
            switch (measureModeType) {
                case MODE_NORMAL://正常模式
                    normal = new DeviceInfoEditApi.MeasureModeDTO();
                    normal.setStartTime(getStartTime(normalAdapter));
                    normal.setEndTime(getEndTime(normalAdapter));
                    break;
                case MODE_GUARDIAN: {//监护模式
                    guardian = new DeviceInfoEditApi.MeasureModeDTO();
                    guardian.setStartTime(getStartTime(guardianAdapter));
                    guardian.setEndTime(getEndTime(guardianAdapter));
                    break;
                }
                case MODE_CUSTOM: //自定义模式
                    custom = new DeviceInfoEditApi.MeasureModeDTO();
                    custom.setStartTime(getStartTime(customAdapter));
                    custom.setEndTime(getEndTime(customAdapter));
                    // Reads frequencies by position: item 0 is the day frequency and item 1 the
                    // night frequency, following the order built in applyApi.
                    custom.setDayFrequency(getFrequencyValue(customAdapter.getItemOrNull(0).getContent()));
                    custom.setNightFrequency(getFrequencyValue(customAdapter.getItemOrNull(1).getContent()));
                    break;
            }

            DeviceInfoEditApi.DeviceIdHeartDTO highLow = null;
            if (monitorType == 1) {
                highLow = new DeviceInfoEditApi.DeviceIdHeartDTO();
                highLow.setMinHeart(lowHeartValue);
                highLow.setMaxHeart(highHeartValue);
            }

            api = new DeviceInfoEditApi()
                    .setDid(getLong(DID_KEY))//设备id
                    .setMeasureModeStatus(switchButton.isChecked() ? 1 : -1)//测量开关 开启 1，关闭 -1
                    .setMeasureModeType(measureModeType)//当前选择模式 正常模式 1，监护模式 2，自定义模式 3
                    .setNormalMeasureMode(normal)//正常模式测量频率
                    .setMemberMeasureMode(custom)//自定义模式测量频率
                    .setGuardianshipMeasureMode(guardian)//监护模式测量频率
                    .setDeviceIdHeart(highLow);

            if (monitorType == 3) {
                api.setDeviceOxygen(oxygenValue);
            }

        } catch (Exception ex) {
            LogUtils.e(ex);
            return null;
        }
        return api;
    }

    /**
     * Returns at once while saving is set. forceFinish comes from back navigation and makes the
     * screen close on no change or success, or show a retry dialog on failure; from onPause it is
     * false and failures are silent, leaving the baseline unchanged so the next save tries again.
     */
    private void saveConfig(boolean forceFinish) {
        if (saving) {
            return;
        }
        DeviceInfoEditApi api = buildApi();
        String oldApi = MMKV.defaultMMKV().getString(OLD_API_KEY, "");
        String newApi = GsonUtils.toJson(api);
        //判断实体数据是否改变
        if (!dataLoaded || oldApi.equals(newApi)) {
            if (forceFinish) {
                finish();
            }
            return;
        }
        saving = true;
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Integer>>(this) {

                    @Override
                    public void onStart(Call call) {
                        // The default start handling runs only for a forced save, so background
                        // saves from onPause skip it.
                        if (forceFinish) {
                            super.onStart(call);
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Integer> result) {
                        // The snapshot is set to what was sent after success, so the next
                        // saveConfig compares against what was just sent.
                        saving = false;
                        MMKV.defaultMMKV().putString(OLD_API_KEY, newApi);
                        // Notifies subscribers of this event that the device settings changed.
                        EventBus.getDefault().post(new BloodMonitor3ChangeEvent());
                        if (forceFinish) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Cleared so the user can retry with another back press.
                        saving = false;
                        if (forceFinish) {
                            // Uses the exception's message, or a fixed text when there is no
                            // exception.
                            showErrorMessage(e == null ? "配置修改失败，请稍后再试，如遇问题请联系客服" : e.getMessage());
                        }
                    }
                });
    }

    /**
     * Confirm keeps the screen open for further edits; cancel abandons the changes and closes it.
     */
    private void showErrorMessage(String message) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.warm_reminder_title)
                .setMessage(message)
                .setConfirm("重新修改")
                .setCancel("放弃修改")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Blocks the saveConfig that onPause runs during finish, so abandoned
                        // changes are not posted.
                        saving = true;
                        finish();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }
                }).show();
    }


    /**
     * Member authority 3 cannot modify; every editing path calls this with needToast true, so each
     * refusal also shows a toast.
     */
    @Override
    public boolean checkPermission(boolean needToast) {
        if (nowMemberAuth == 3) {
            //没有修改权限
            if (needToast) ToastUtils.showShort(R.string.no_permission_modify);
            return false;
        }
        return true;
    }

    /**
     * Warns about the battery cost of guardian mode; it has only a confirm button and both
     * callbacks do nothing, so it only informs.
     */
    public void showSupervisionDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.warm_reminder_title))
                .setMessage("监护模式用于频繁监测身体健康数据，会极大影响设备待机时长，选择后注意手表电量情况")
                // 确定按钮文本
                .setConfirm(getString(R.string.customer_service_confirm))
                .hideCancel()
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                })
                .show();

    }

}
