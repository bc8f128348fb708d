/*
 * Shows and edits a device's incoming-call alert settings: the on/off switch, three phone numbers,
 * the remaining alert count, a notification time window, and heart-rate and blood-oxygen
 * thresholds. Each resume calls loadData, which builds the option lists once, fetches
 * DeviceWarnDataApi and hands the result to bindDeviceData to fill the fields and views. Edits
 * made through the switch or the selection dialogs update the fields and then call saveSettings,
 * which posts the current values through DeviceWarnSettingApi. Every click except the buy link
 * first passes checkPermission, which blocks edits when nowMemberAuth is 3. The option lists must
 * exist before bindDeviceData runs, because its label lookups index into them.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceWarnDataApi;
import com.calroza.LYWristband.http.api.DeviceWarnSettingApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.dialog.SelectDialog;
import com.calroza.LYWristband.ui.dialog.TimeDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;

import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.ly.library_base.BaseActivity;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.utils.StringSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 来电提醒
 */
public class TelNotificationSettingActivity extends DeviceBaseActivity  {
    /**
     * Extra key for the device id; the rest of the class reads the same id back with the literal
     * "did".
     */
    private static final String DID_KEY = "did";
    private static final String FROM_KEY = "from";
    /**
     * TYPE_START and TYPE_END tell showTimeDialog whether the picked time is stored as the start
     * or the end.
     */
    private static final int TYPE_START = 1;
    private static final int TYPE_END = 2;

    private TextView switchLabel;
    private SwitchButton switchButton;
    private View settingLayout;
    private TextView mobile1View;
    private TextView mobile2View;
    private TextView mobile3View;
    private TextView buyView;
    private View heartLayout;
    private View oxygenLayout;
    private TextView heartTooHighView;
    // 心率过低
    private TextView heartTooLowView;
    /**
     * Despite its id, this is a TextView showing the chosen oxygen label, not a switch.
     */
    private TextView oxygenText;
    // 剩余次数
    private TextView remainingTimeView;
    // 时间段类型
    private TextView timePeriodTypeView;
    // 开始时间
    private TextView startTimeView;
    // 结束时间
    private TextView endTimeView;

    // 手机号
    private String mobile1 = "";
    /**
     * The mobile fields hold the raw numbers, while their views show the text returned by
     * StringSUtils.convertSafePhone.
     */
    private String mobile2 = "";
    private String mobile3 = "";
    // 时段类型
    private int timePeriodType;
    // 开始时间
    private String startTime;
    // 结束时间
    private String endTime;
    // 高心率
    private int highHeart = -1;
    // 低心率
    private int lowHeart = -1;
    // 血氧
    private int oxygen = -1;

    /**
     * Each values list runs parallel to its labels list: the same index gives the stored number
     * and its display text, and index 0 is -1 for no notification.
     */
    private List<Integer> lowHeartValues;
    private List<Integer> highHeartValues;
    private List<Integer> oxygenValues;
    private List<String> lowHeartLabels;
    private List<String> highHeartLabels;
    private List<String> oxygenLabels;
    // 时段类型选择
    private List<String> timePeriodOptions;

    /**
     * Null until applySwitchState first runs, so the first bind always applies the layout
     * visibility.
     */
    private Boolean switchEnabled;

    /**
     * Packs the device id, member auth level and caller tag into the intent; the auth level
     * travels under the literal "now_member_auth" key.
     */
    public static void  start(BaseActivity activity, long did, int memberAuth, String from) {
        Intent intent = new Intent(activity, TelNotificationSettingActivity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra("now_member_auth", memberAuth);
        intent.putExtra(FROM_KEY, from);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tel_notification_setting_activity;
    }

    @Override
    public void initView() {
        // Runs before any data arrives, so every view must be found here before loadData and
        // bindDeviceData use them.
        switchLabel = findViewById(R.id.tv_switch);
        switchButton = findViewById(R.id.sb_switch);
        settingLayout = findViewById(R.id.v_setting);
        mobile1View = findViewById(R.id.tv_mobile1);
        mobile2View = findViewById(R.id.tv_mobile2);
        mobile3View = findViewById(R.id.tv_mobile3);

        buyView = findViewById(R.id.tv_buy);
        // Underlines the whole "购买次数" text so the buy link looks clickable.
        SpannableString buyContent = new SpannableString("购买次数");
        //下划线
        buyContent.setSpan(new UnderlineSpan(), 0, buyContent.length(), 0);
        buyView.setText(buyContent);

        heartLayout = findViewById(R.id.v_heart);
        oxygenLayout = findViewById(R.id.v_oxygen);
        heartTooHighView = findViewById(R.id.sb_heart_too_high);
        heartTooLowView = findViewById(R.id.sb_heart_too_low);
        oxygenText = findViewById(R.id.sb_oxygen_too_low);
        remainingTimeView = findViewById(R.id.tv_remaining_time);
        timePeriodTypeView = findViewById(R.id.tv_time_period_type);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);

        timePeriodTypeView = findViewById(R.id.tv_time_period_type);

        // One click handler serves every row, and onClick dispatches on the view id.
        setOnClickListener(R.id.v_switch, R.id.v_heart_too_low, R.id.v_heart_too_high, R.id.v_oxygen,
                R.id.v_mobile1,R.id.v_mobile2,R.id.v_mobile3,R.id.v_time_period_type,R.id.v_start_time,R.id.v_end_time,
                R.id.tv_buy);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(final View view) {
        // The buy link is exempt from the permission check, so a user who may not edit can still
        // open the purchase page.
        if (view.getId() != R.id.tv_buy){
            if (!checkPermission(true)) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.v_switch:
                // Toggling here fires onSwitchChecked once bindSwitchListener has attached it,
                // which applies the visibility and saves.
                switchButton.setChecked(!switchButton.isChecked());
                break;
            case R.id.v_mobile1:
                // Opens the number editor with the current value and the "call" tag, and the
                // callback writes the returned number back into slot 1; slots 2 and 3 work the
                // same way.
                NotificationPhoneNumberActivity.startForResult(this, getLong("did"), mobile1, "call",
                        this::onMobile1Selected);
                break;
            case R.id.v_mobile2:
                NotificationPhoneNumberActivity.startForResult(this, getLong("did"), mobile2, "call",
                        this::onMobile2Selected);
                break;
            case R.id.v_mobile3:
                NotificationPhoneNumberActivity.startForResult(this, getLong("did"), mobile3, "call",
                        this::onMobile3Selected);
                break;
            case R.id.tv_buy:
                openPhoneNotificationRights();
                break;
            case R.id.v_heart_too_high:
                showHighHeartDialog();
                break;
            case R.id.v_heart_too_low:
                showLowHeartDialog();
                break;
            case R.id.v_oxygen:
                showOxygenDialog();
                break;
            case R.id.v_time_period_type:
                showTimePeriodDialog();
                break;
            case R.id.v_start_time:
                showStartTimeDialog();
                break;
            case R.id.v_end_time:
                showEndTimeDialog();
                break;
            default:
                toast("错误类型");
                break; // 不可能
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads on every resume, including a return from the number editor or the browser,
        // so the screen always shows the server's current state.
        loadData();
    }


    /**
     * Stores the raw number and shows the converted text; it does not post anything itself.
     */
    public void setMobile1(String mobile) {
        this.mobile1 = mobile;
        mobile1View.setText(StringSUtils.convertSafePhone(mobile));
    }

    public void setMobile2(String mobile) {
        this.mobile2 = mobile;
        mobile2View.setText(StringSUtils.convertSafePhone(mobile));
    }

    public void setMobile3(String mobile) {
        this.mobile3 = mobile;
        mobile3View.setText(StringSUtils.convertSafePhone(mobile));
    }

    @Override
    public boolean checkPermission(boolean withToast) {
        // Auth level 3 gets no edit rights here; passing true also shows a short toast.
        if (nowMemberAuth == 3) {
            if (withToast) {
                ToastUtils.showShort(R.string.no_permission_modify);
            }
            return false;
        }
        return true;
    }

    /**
     * 重新查询数据
     */
    private void loadData() {
        // highHeartValues doubles as a first-run flag: the option lists and loadDeviceData run
        // only on the first resume, while the request below runs every time.
        if (highHeartValues == null) {
            loadDeviceData(getLong("did", 0));
            highHeartValues = new ArrayList<>();
            highHeartLabels = new ArrayList<>();
            highHeartLabels.add(getString(R.string.non_notification));
            highHeartValues.add(-1);
            // High-heart options are -1 followed by 100 to 150 in steps of 10, giving 7 entries.
            for (int i = 100;i <= 150;i += 10){
                highHeartLabels.add(i + "次/分钟");
                highHeartValues.add(i);
            }

            lowHeartValues = new ArrayList<>();
            lowHeartLabels = new ArrayList<>();
            lowHeartLabels.add(getString(R.string.non_notification));
            lowHeartValues.add(-1);
            // Low-heart options are -1 followed by 40, 45 and 50, giving 4 entries.
            for (int i = 40;i <= 50;i += 5){
                lowHeartLabels.add(i + "次/分钟");
                lowHeartValues.add(i);
            }

            oxygenValues = new ArrayList<>();
            // 无
            oxygenValues.add(-1);
            oxygenValues.add(1);
            oxygenValues.add(2);


            oxygenLabels = new ArrayList<>();
            oxygenLabels.add(getString(R.string.non_notification));
            oxygenLabels.add("≤89%");
            oxygenLabels.add("≤69%");

            // The index of each option plus 1 is the timePeriodType code, so "全天" is 1 and "指定时间"
            // is 2.
            timePeriodOptions = new ArrayList<>();
            // 全天
            timePeriodOptions.add("全天");
            // 指定时间
            timePeriodOptions.add("指定时间");

        }

        EasyHttp.post(this)
                .api(new DeviceWarnDataApi().setDid(getLong("did")))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<DeviceWarnDataApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceWarnDataApi.Bean> response) {
                        // A response without data is handled as a failure, so the error state
                        // appears instead of binding empty data.
                        if (response != null && response.getData() != null) {
                            showComplete();
                            bindDeviceData(response.getData());
                        } else {
                            onFail(null);
                        }
                    }
                    @Override
                    public void onStart(Call call) {
                        showLoading();
                    }
                    @Override
                    public void onFail(Exception e) {
                        showError();
                    }
                });
    }

    private void setSettingVisible(boolean visible) {
        if (visible) {
            settingLayout.setVisibility(View.VISIBLE);
        } else {
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     */
    private void bindDeviceData(DeviceWarnDataApi.Bean data) {
        DeviceWarnDataApi.Bean.InfoDTO deviceWarnInfo = data.getInfo();

        // 设置开关
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(deviceWarnInfo.getCallStatus() == 1);
        applySwitchState(switchButton.isChecked());
        bindSwitchListener();
        // The touch listener can swallow drags on the switch when editing is not allowed.
        switchButton.setOnTouchListener(this::onTouchSwitch);

        // 手机号
        String mine = deviceWarnInfo.getCallPhone();
        // Up to three comma-separated numbers fill the slots in order. For "a,b", mobile1 = a,
        // mobile2 = b and mobile3 is emptied.
        String[] mines = mine.split(",");
        mobile1 = mines.length > 0 ? mines[0] : "";
        mobile2 = mines.length > 1 ? mines[1] : "";
        mobile3 = mines.length > 2 ? mines[2] : "";
        setMobile1(mobile1);
        setMobile2(mobile2);
        setMobile3(mobile3);

        // 次数
        int enableNum1 = data.getCallNum();
        int enableNum2 = data.getCallNum2();
        String remainingTimesText;
        // Two non-zero counts show separately, so 3 and 5 give "3+5"; otherwise the sum is shown,
        // so 0 and 4 give "4".
        if (enableNum1 != 0 && enableNum2 != 0) {
            remainingTimesText = enableNum1 + "+" + enableNum2;
        } else {
            remainingTimesText = "" + (enableNum1 + enableNum2);
        }
        remainingTimeView.setText(remainingTimesText);

        // 时间段
        setStartTime(deviceWarnInfo.getCallStart());
        setEndTime(deviceWarnInfo.getCallEnd());
        setTimePeriodType(deviceWarnInfo.getCallType());

        
        // 高心率
        // 低心率
        int messageHighHeart = deviceWarnInfo.getMaxHeart();
        int messageLowHeart = deviceWarnInfo.getMinHeart();
        setHeartLimits(messageHighHeart, messageLowHeart);

        // 血样
        int oxygen = deviceWarnInfo.getDeviceOxygen();
        applyOxygen(oxygen);
    }

    /**
     * 开关状态
     */
    private void applySwitchState(boolean checkState) {
        // The visibility is changed only on the first call or when the state actually differs,
        // which avoids repeated relayouts on each bind.
        if (switchEnabled == null || switchEnabled != checkState) {
            switchEnabled = checkState;
            setSettingVisible(checkState);
        }
    }

    /**
     * 开关监听
     */
    private void bindSwitchListener() {
        switchButton.setOnCheckedChangeListener(this::onSwitchChecked);
    }

    private void onSwitchChecked(SwitchButton button, boolean checked) {
        applySwitchState(checked);
        // Every user toggle posts the full settings at once, with the switch state read from the
        // button.
        saveSettings();
    }

    private boolean onTouchSwitch(View view, MotionEvent event) {
        if (checkPermission(true)) {
            // With permission, the result of the activity's onTouchEvent is returned; when that is
            // false the switch handles the touch itself. Without permission, returning true
            // consumes the event so the switch cannot move.
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    private void onMobile1Selected(String value) {
        setMobile1(value);
    }

    private void onMobile2Selected(String value) {
        setMobile2(value);
    }

    private void onMobile3Selected(String value) {
        setMobile3(value);
    }

    private void setTimePeriodType(int type) {
        timePeriodType = type;
        // Code 1 means all day and hides the time-window row; any other code shows it as a
        // specific time range.
        timePeriodTypeView.setText(type == 1 ? "全天" : "指定时间");
        findViewById(R.id.v_time_period).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
    }

    private void setStartTime(String time) {
        startTime = time;
        startTimeView.setText(time);
    }

    private void setEndTime(String time) {
        endTime = time;
        // 跨天了
        long diff = TimeUtils.getTimeSpan(startTime, endTime, TimeSUtils.getHMDateFormat(), 1);
        if (diff >= 0) {
            // Only the displayed text gets the prefix; the endTime field keeps the bare HH:mm that
            // postSettings sends.
            time = "次日" + time;
        }
        endTimeView.setText(time);
    }

    private void setHeartLimits(int high, int low) {
        highHeart = high;
        lowHeart = low;
        refreshHeartTooHighText();
        refreshHeartTooLowText();
    }

    private void applyOxygen(int oxygen) {
        this.oxygen = oxygen;
        refreshOxygenText();
    }

    private void refreshHeartTooHighText() {
        heartTooHighView.setText(getHighHeartLabel());
    }

    private void refreshHeartTooLowText() {
        heartTooLowView.setText(getLowHeartLabel());
    }

    private void refreshOxygenText() {
        oxygenText.setText(getOxygenLabel());
    }

    private String getHighHeartLabel() {
        // A high-heart value not in the list shows an empty label.
        int index = highHeartValues.indexOf(highHeart);
        return index == -1 ? "" : highHeartLabels.get(index);
    }

    private String getLowHeartLabel() {
        // A low-heart value not in the list shows an empty label.
        int index = lowHeartValues.indexOf(lowHeart);
        return index == -1 ? "" : lowHeartLabels.get(index);
    }

    private String getOxygenLabel() {
        // A server value other than -1, 1 or 2 leaves the oxygen label empty.
        int index = oxygenValues.indexOf(oxygen);
        return index == -1 ? "" : oxygenLabels.get(index);
    }

    /**
     * 时段类型选择弹窗
     */
    private void showTimePeriodDialog() {
        // Turns the type code back into a list index, so type 2 preselects "指定时间".
        int index = timePeriodType - 1;
        new SelectDialog.Builder(this)
                .setTitle("通知时段")
                .setList(timePeriodOptions)                              // 设置数据
                .setSelect(index)                              // 默认选中条目
                .setSingleSelect()
                .setCancel(R.string.common_cancel)     // 设置取消按钮文本
                .setConfirm(R.string.common_confirm)   // 设置确定按钮文本
                .setListener(this::onTimePeriodSelected)
                .show();
    }

    private void onTimePeriodSelected(BaseDialog dialog, HashMap<Integer, ?> data) {
        // With single selection the map holds one key, which is the chosen index; adding 1 turns
        // it back into the type code before saving.
        for (int key : data.keySet()) {
            timePeriodType = key + 1;
            setTimePeriodType(timePeriodType);
            saveSettings();
        }
    }

    /**
     * 开始时间弹窗
     */
    private void showStartTimeDialog() {
        showTimeDialog(TYPE_START, startTime);
    }

    /**
     * 结束时间弹窗
     */
    private void showEndTimeDialog() {
        showTimeDialog(TYPE_END, endTime);
    }

    private void showTimeDialog(int type, String defaultTime) {
        if (!checkPermission(true)) {
            return;
        }

        List<String> options1 = new ArrayList<>();
        String title;
        if (type == TYPE_START) {
            // Both branches build the same hour list from 00 to 23 and differ only in the title.
            for (int i = 0; i <= 23;i++){
                options1.add((i < 10 ? "0" : "") + i);
            }
            title = "开始时间";
        } else {
            for (int i = 0; i <= 23;i++){
                options1.add((i < 10 ? "0" : "") + i);
            }
            title = "结束时间";

        }

        List<String> options2 = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            options2.add((i < 10 ? "0" : "") + i);
        }

        new TimeDialog.Builder(this)
                .setTitle(title)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setMinuteList(options2)      // 分钟
                .setHourList(options1) // 小时
                // 默认显示时间
                .setTime(defaultTime+":00")
                .setIgnoreSecond()
                .setListener(new TimeDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int hour, int minute, int second) {
                        // Zero-pads both parts, so hour 7 and minute 5 become "07:05".
                        String time = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
                        if (type == TYPE_START) {
                            setStartTime(time);
                            // A new start time can change whether the existing end falls on the
                            // next day, so the end label is recomputed.
                            setEndTime(endTime);
                        } else {
                            setEndTime(time);
                        }
                        saveSettings();
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 心率过高弹窗
     */
    private void showHighHeartDialog() {
        int index = highHeartValues.indexOf(highHeart);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过高提醒")
                .setList(highHeartLabels)            // 数据集合
                .setSelect(index)      // 选中哪个角标
                .setCancel(R.string.common_cancel)     // 按钮文本取消
                .setConfirm(R.string.common_confirm)   // 按钮文本确认
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int index) {
                        int value = highHeartValues.get(index);
                        // A request is posted only when the choice differs from the current value,
                        // so confirming the same entry sends nothing.
                        if (highHeart != value) {
                            highHeart = value;
                            refreshHeartTooHighText();
                            saveSettings();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 心率过低弹窗
     */
    private void showLowHeartDialog() {
        int index = lowHeartValues.indexOf(lowHeart);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过低提醒")
                .setList(lowHeartLabels)            // 数据集合
                .setSelect(index)      // 选中哪个角标
                .setCancel(R.string.common_cancel)     // 按钮文本取消
                .setConfirm(R.string.common_confirm)   // 按钮文本确认
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int index) {
                        int value = lowHeartValues.get(index);
                        if (lowHeart != value) {
                            lowHeart = value;
                            refreshHeartTooLowText();
                            saveSettings();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 血样弹窗
     */
    private void showOxygenDialog() {
        int index = oxygenValues.indexOf(oxygen);
        new WheelSingleDialog.Builder(this)
                .setTitle("血氧过低提醒")
                .setList(oxygenLabels)            // 数据集合
                .setSelect(index)      // 选中哪个角标
                .setCyclic(false)
                .setCancel(R.string.common_cancel)     // 按钮文本取消
                .setConfirm(R.string.common_confirm)   // 按钮文本确认
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int index) {
                        int value = oxygenValues.get(index);
                        if (oxygen != value) {
                            oxygen = value;
                            refreshOxygenText();
                            saveSettings();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void saveSettings() {
        postSettings();
    }

    private void postSettings() {
        DeviceWarnSettingApi settingApi = new DeviceWarnSettingApi();

        settingApi.setDid(getLong("did"));
        // The switch is sent as 1 when on and 2 when off, the same code bindDeviceData reads as on
        // when it is 1.
        settingApi.setCallStatus(switchButton.isChecked() ? 1 : 2);

        // Each save sends the current start, end, heart limits, oxygen and period type together,
        // not just the field that changed.
        settingApi.setCallStart(startTime);
        settingApi.setCallEnd(endTime);

        settingApi.setMaxHeart(highHeart);
        settingApi.setMinHeart(lowHeart);

        settingApi.setDeviceOxygen(oxygen);

        settingApi.setCallType(timePeriodType);


        EasyHttp.post(this)
                .api(settingApi)
                .request(new com.hjq.http.listener.OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onSucceed(HttpData<Void> response) {
                    }
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 前往来电提醒权益页面
     */
    private void openPhoneNotificationRights() {
        // Opens the call-rights web page in the in-app browser, with the device id appended as the
        // did query parameter.
        String url = "https://h5.iot.wristband.example/#/more/phoneNotificationRights?did="+getLong("did");
        BrowserCustomActivity.start(getActivity(), url);
    }
}
