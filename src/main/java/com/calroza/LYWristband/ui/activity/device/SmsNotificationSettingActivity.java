/*
 * Lets a user view and edit a device's SMS alert settings: an on/off switch, up to three phone
 * numbers, a daily time window and the remaining message count. Each onResume reloads the settings
 * from the server through DeviceWarnDataApi, and bindSettings pushes the result into the views and
 * fields. Switch toggles, period picks and time picks write the fields and then post the switch
 * state, start time, end time and period type through DeviceWarnSettingApi. If that post fails,
 * the screen reloads. Every edit except the purchase link first passes checkPermission, which
 * blocks member auth 3.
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
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;

import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.utils.StringSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class SmsNotificationSettingActivity
        extends DeviceBaseActivity {

    private static final String INTENT_KEY_DID = "did";

    private static final String INTENT_KEY_FROM = "from";

    private static final int TIME_START = 1;

    private static final int TIME_END = 2;

    /**
     * End of the window as "HH:mm". setEndTime compares it with startTime to decide the next-day
     * label.
     */
    private String endTime;

    private TextView endTimeView;

    /**
     * 1 means all day; any other value shows the start/end rows. It is sent as the 1-based index
     * into periodTypes.
     */
    private int periodType;

    /**
     * Picker labels, rebuilt by loadSettings. Their order must match periodType minus one.
     */
    private List<String> periodTypes;

    /**
     * Stays null until the first bind, so setSwitchOn always applies visibility that first time.
     */
    private Boolean switchOn;

    private SwitchButton switchButton;

    private TextView switchText;

    private View settingView;

    private TextView mobile1View;

    private TextView mobile2View;

    private TextView mobile3View;

    private TextView buyView;

    private TextView remainingView;

    private TextView periodTypeView;

    /**
     * Start of the window as "HH:mm". It must be set before endTime so the next-day label compares
     * against the current start.
     */
    private String startTime;

    private TextView startTimeView;

    /**
     * Raw numbers. The views show them through StringSUtils.convertSafePhone, and the raw value is
     * what goes back to NotificationPhoneNumberActivity.
     */
    private String mobile1 = "";

    private String mobile2 = "";

    private String mobile3 = "";

    /**
     * Puts the device id, member auth and origin into the intent extras. The "from" key is never
     * read back in this class.
     */
    public static void start(com.ly.library_base.BaseActivity context, long did, int memberAuth, String from) {
        Intent intent = new Intent(context, SmsNotificationSettingActivity.class);
        intent.putExtra(INTENT_KEY_DID, did);
        intent.putExtra("now_member_auth", memberAuth);
        intent.putExtra(INTENT_KEY_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        this.switchText = (TextView) findViewById(R.id.tv_switch);
        this.switchButton = (SwitchButton) findViewById(R.id.sb_switch);
        this.settingView = findViewById(R.id.v_setting);
        this.mobile1View = (TextView) findViewById(R.id.tv_mobile1);
        this.mobile2View = (TextView) findViewById(R.id.tv_mobile2);
        this.mobile3View = (TextView) findViewById(R.id.tv_mobile3);
        this.buyView = (TextView) findViewById(R.id.tv_buy);
        // Underlines the whole purchase label, from index 0 to its length.
        SpannableString spannableString = new SpannableString("购买次数");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        this.buyView.setText(spannableString);
        this.remainingView = (TextView) findViewById(R.id.tv_remaining_time);
        this.periodTypeView = (TextView) findViewById(R.id.tv_time_period_type);
        this.startTimeView = (TextView) findViewById(R.id.tv_start_time);
        this.endTimeView = (TextView) findViewById(R.id.tv_end_time);
        this.periodTypeView = (TextView) findViewById(R.id.tv_time_period_type);
        // Routes taps on these rows to onClick. The switch row toggles the button there rather
        // than through the button's own touch.
        setOnClickListener(R.id.v_switch, R.id.v_mobile1, R.id.v_mobile2, R.id.v_mobile3, R.id.v_time_period_type, R.id.v_start_time, R.id.v_end_time, R.id.tv_buy);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sms_notification_setting_activity;
    }

    @Override
    public void initData() {
    }

    /**
     * The field keeps the raw number while the view shows the converted text. This only updates
     * the screen and sends nothing to the server.
     */
    public void setMobile1(String mobile) {
        this.mobile1 = mobile;
        this.mobile1View.setText(StringSUtils.convertSafePhone(mobile));
    }

    public void setMobile2(String mobile) {
        this.mobile2 = mobile;
        this.mobile2View.setText(StringSUtils.convertSafePhone(mobile));
    }

    public void setMobile3(String mobile) {
        this.mobile3 = mobile;
        this.mobile3View.setText(StringSUtils.convertSafePhone(mobile));
    }

    @Override
    public void onClick(View view) {
        // the purchase link stays usable without modify permission
        if (view.getId() != R.id.tv_buy && !checkPermission(true)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_buy:
                openPurchasePage();
                break;
            case R.id.v_end_time:
                pickEndTime();
                break;
            case R.id.v_mobile1:
                // Opens the number editor with the current value of this slot. The callback only
                // updates local state.
                NotificationPhoneNumberActivity.startForResult(this, getLong(INTENT_KEY_DID), this.mobile1, "sms", value -> onMobile1Selected(value));
                break;
            case R.id.v_mobile2:
                NotificationPhoneNumberActivity.startForResult(this, getLong(INTENT_KEY_DID), this.mobile2, "sms", value -> onMobile2Selected(value));
                break;
            case R.id.v_mobile3:
                NotificationPhoneNumberActivity.startForResult(this, getLong(INTENT_KEY_DID), this.mobile3, "sms", value -> onMobile3Selected(value));
                break;
            case R.id.v_start_time:
                pickStartTime();
                break;
            case R.id.v_switch: {
                // Flipping the button fires the checked-change listener, once bindSettings has
                // attached it. That listener saves the change.
                SwitchButton switchButton = this.switchButton;
                switchButton.setChecked(!switchButton.isChecked());
                break;
            }
            case R.id.v_time_period_type:
                showPeriodPicker();
                break;
            default:
                // Any other view that reaches here only shows a toast.
                toast("错误类型");
                break;
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, which also refreshes the list the period picker
        // relies on.
        loadSettings();
    }

    @Override
    public boolean checkPermission(boolean toast) {
        // member auth 3 may only view the settings
        if (this.nowMemberAuth == 3) {
            if (toast) {
                ToastUtils.showShort(R.string.no_permission_modify);
            }
            return false;
        }
        return true;
    }

    /**
     * The single entry point all edits use to persist.
     */
    private void saveSettings() {
        uploadSettings();
    }

    private void uploadSettings() {
        DeviceWarnSettingApi deviceWarnSettingApi = new DeviceWarnSettingApi();
        deviceWarnSettingApi.setDid(getLong(INTENT_KEY_DID));
        // Switch state is sent as 1 for on and 2 for off, matching the 1 that bindSettings reads
        // as on.
        deviceWarnSettingApi.setSmsStatus(this.switchButton.isChecked() ? 1 : 2);
        deviceWarnSettingApi.setSmsStart(this.startTime);
        deviceWarnSettingApi.setSmsEnd(this.endTime);
        deviceWarnSettingApi.setSmsType(this.periodType);
        // On failure the settings are reloaded, so the screen shows what the server holds.
        EasyHttp.post(this).api(deviceWarnSettingApi).request(new OnHttpListener<HttpData<Void>>() {

            @Override
            public void onSucceed(HttpData<Void> httpData) {
            }

            @Override
            public void onFail(Exception e) {
                loadSettings();
            }
        });
    }

    private void pickStartTime() {
        showTimePicker(TIME_START, this.startTime);
    }

    private void pickEndTime() {
        showTimePicker(TIME_END, this.endTime);
    }

    private void openPurchasePage() {
        BrowserCustomActivity.start(getContext(), "https://h5.iot.example/#/more/messageNotificationRights?did=" + getLong(INTENT_KEY_DID));
    }

    private void setStartTime(String startTime) {
        this.startTime = startTime;
        this.startTimeView.setText(startTime);
    }

    private void setEndTime(String endTime) {
        this.endTime = endTime;
        // an end time not after the start time belongs to the next day
        String text = TimeUtils.getTimeSpan(this.startTime, endTime, TimeSUtils.getHMDateFormat(), 1) >= 0L ? "次日" + endTime : endTime;
        this.endTimeView.setText(text);
    }

    private void showTimePicker(int type, String initialTime) {
        // Checked here as well as in onClick.
        if (!checkPermission(true)) {
            return;
        }
        List<String> hours = new ArrayList<>();
        String title;
        if (type == TIME_START) {
            // Both branches build zero-padded hours "00" to "23"; only the title differs.
            for (int i = 0; i <= 23; i++) {
                hours.add((i < 10 ? "0" : "") + i);
            }
            title = "开始时间";
        } else {
            for (int i = 0; i <= 23; i++) {
                hours.add((i < 10 ? "0" : "") + i);
            }
            title = "结束时间";
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add((i < 10 ? "0" : "") + i);
        }
        // Seconds are appended as ":00" to fit the dialog's time format, and setIgnoreSecond drops
        // them again.
        new TimeDialog.Builder(this).setTitle(title).setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel)).setMinuteList(minutes).setHourList(hours).setTime(initialTime + ":00").setIgnoreSecond().setListener(new TimeDialog.OnListener() {

            @Override
            public void onSelected(BaseDialog baseDialog, int hour, int minute, int second) {
                // Zero-pads both parts, so hour 7 and minute 5 become "07:05".
                String timeString = (hour < 10 ? "0" : "") + hour + ":" + (minute >= 10 ? "" : "0") + minute;
                if (type == TIME_START) {
                    setStartTime(timeString);
                    // Recomputes the end label against the new start; for example, moving the
                    // start from 08:00 to 23:00 turns an end of 06:00 into a next-day time.
                    setEndTime(SmsNotificationSettingActivity.this.endTime);
                } else {
                    setEndTime(timeString);
                }
                // Saves after every confirmed pick; cancelling changes nothing.
                saveSettings();
            }

            @Override
            public void onCancel(BaseDialog baseDialog) {
            }
        }).show();
    }

    private void onMobile1Selected(String mobile1) {
        setMobile1(mobile1);
    }

    private void onMobile2Selected(String mobile2) {
        setMobile2(mobile2);
    }

    private void onMobile3Selected(String mobile3) {
        setMobile3(mobile3);
    }

    private boolean onSwitchTouch(View v, MotionEvent event) {
        // Without permission the touch is consumed, so the switch cannot be dragged. Otherwise the
        // result of the activity's own onTouchEvent is returned.
        return checkPermission(true) ? super.onTouchEvent(event) : true;
    }

    private void onSwitchChanged(SwitchButton view, boolean isChecked) {
        setSwitchOn(isChecked);
        saveSettings();
    }

    /**
     * Visibility changes only when the state actually changes, so repeated calls with the same
     * value do nothing.
     */
    private void setSwitchOn(boolean on) {
        Boolean switchOn = this.switchOn;
        if (switchOn == null || switchOn.booleanValue() != on) {
            this.switchOn = on;
            setSettingVisible(on);
        }
    }

    private void applyPeriod(BaseDialog baseDialog, HashMap data) {
        // Keys are selected list indices. Index 0 becomes period type 1 (all day) and index 1
        // becomes 2, and each key triggers its own save.
        Iterator it = data.keySet().iterator();
        while (it.hasNext()) {
            setPeriodType(this.periodType = ((Integer) it.next()).intValue() + 1);
            saveSettings();
        }
    }

    private void loadSettings() {
        // Device data is loaded separately from the warning settings below.
        loadDeviceData(getLong(INTENT_KEY_DID));
        this.periodTypes = new ArrayList<>();
        this.periodTypes.add("全天");
        this.periodTypes.add("指定时间");
        EasyHttp.post(this).api(new DeviceWarnDataApi().setDid(getLong(INTENT_KEY_DID))).request(new HttpCallback<HttpData<DeviceWarnDataApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<DeviceWarnDataApi.Bean> httpData) {
                // A response without data falls through to onFail, so the error state shows in
                // both cases.
                if (httpData != null && httpData.getData() != null) {
                    showComplete();
                    bindSettings(httpData.getData());
                    return;
                }
                onFail(null);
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

    private void bindSettings(DeviceWarnDataApi.Bean config) {
        DeviceWarnDataApi.Bean.InfoDTO settings = config.getInfo();
        // The listener is removed and the loaded state is set before bindSwitchListener runs, so
        // showing the server value never fires onSwitchChanged or uploads it back. Until this
        // point a switch toggle saves nothing.
        this.switchButton.setOnCheckedChangeListener(null);
        this.switchButton.setChecked(settings.getSmsStatus() == 1);
        setSwitchOn(this.switchButton.isChecked());
        bindSwitchListener();
        this.switchButton.setOnTouchListener((v, event) -> onSwitchTouch(v, event));
        // Phones arrive comma-separated, filling up to three slots, and extra entries are ignored.
        // An empty string still splits into one empty item, so mobile1 becomes "". Slots with no
        // entry are emptied.
        String[] items = settings.getSmsPhone().split(",");
        // For example, "138,139" fills slots 1 and 2 and empties slot 3.
        this.mobile1 = items.length > 0 ? items[0] : "";
        this.mobile2 = items.length > 1 ? items[1] : "";
        this.mobile3 = items.length > 2 ? items[2] : "";
        // The fields were already assigned above; these calls also refresh the views.
        setMobile1(this.mobile1);
        setMobile2(this.mobile2);
        setMobile3(this.mobile3);
        int smsNum = config.getSmsNum();
        int smsNum2 = config.getSmsNum2();
        // When both counts are non-zero they are shown apart, as 5 and 3 giving "5+3". Otherwise
        // the sum is shown, so 0 and 3 give "3" and 0 and 0 give "0".
        String remainingTime = smsNum != 0 && smsNum2 != 0 ? smsNum + "+" + smsNum2 : "" + (smsNum + smsNum2);
        this.remainingView.setText(remainingTime);
        // Start must come before end because setEndTime labels against the current startTime.
        setStartTime(settings.getSmsStart());
        setEndTime(settings.getSmsEnd());
        setPeriodType(settings.getSmsType());
    }

    private void setPeriodType(int periodType) {
        this.periodType = periodType;
        this.periodTypeView.setText(periodType == 1 ? "全天" : "指定时间");
        // 8 is View.GONE and 0 is View.VISIBLE; the time rows are hidden only for all day.
        findViewById(R.id.v_time_period).setVisibility(periodType == 1 ? 8 : 0);
    }

    private void showPeriodPicker() {
        // setSelect maps the stored 1-based type back to its list index.
        new SelectDialog.Builder(this).setTitle("通知时段").setList(this.periodTypes).setSelect(this.periodType - 1).setSingleSelect().setCancel(R.string.common_cancel).setConfirm(R.string.common_confirm).setListener((dialog, data) -> applyPeriod(dialog, data)).show();
    }

    private void setSettingVisible(boolean b) {
        if (b) {
            // Shows the detail section only while the switch is on.
            this.settingView.setVisibility(0);
        } else {
            this.settingView.setVisibility(8);
        }
    }

    private void bindSwitchListener() {
        // Attached only after the server state is bound, so the switch saves only changes that
        // come from the user.
        this.switchButton.setOnCheckedChangeListener((view, isChecked) -> onSwitchChanged(view, isChecked));
    }

}
