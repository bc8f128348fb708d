/*
 * Lets the user set the device's all-day temperature measuring interval and its low and high
 * temperature reminder thresholds. initData builds the option lists, then fetches the current
 * temperature settings from the server and shows them. Each click opens a picker, and any changed
 * choice updates its label and calls commit, which posts all three values together. A successful
 * commit sets RESULT_CHANGE, which the callback registered in start turns into
 * OnListener.onChange. Thresholds can only be edited when the interval is every 5 minutes or every
 * minute, and members with auth level 3 cannot edit anything here.
 */
package com.calroza.LYWristband.ui.activity.temp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceDataAppoinApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.AuthActivity;
import com.calroza.LYWristband.ui.dialog.SelectTopDescDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.calroza.LYWristband.utils.NumberSUtils;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : 体温监测配置
 */
public class TempMonitorActivity extends AuthActivity {

    private static final String INTENT_KEY_IN_DID = "did";
    /**
     * Only this result code makes the callback in start call onChange.
     */
    private static final int RESULT_CHANGE = 1;

    public interface OnListener {
        void onChange();
    }

    public static void start(BaseActivity activity, int did, int nowMemberAuth, OnListener listener) {
        Intent intent = new Intent(activity, TempMonitorActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra("now_member_auth", nowMemberAuth);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }
        });
    }

    private TextView mAllDaySwitchButton;
    private TextView mTooHighSwitchButton;
    private TextView mTooLowSwitchButton;

    /**
     * allDayIndex and allDayList are parallel: picker position i maps to interval code
     * allDayIndex[i], e.g. position 4, every 10 minutes, is code 4, and position 0, off, is code
     * -1.
     */
    private List<Integer> allDayIndex;
    private List<String> allDayList;
    private List<String> tooLowList;
    /**
     * Each threshold has a label list and a value list in the same order, and -1 in a value list
     * means no reminder.
     */
    private List<Double> tooLowIndexList;
    private List<String> tooHighList;
    private List<Double> tooHighIndexList;

    /**
     * Current interval code and low and high thresholds, as shown on screen and sent by commit; -1
     * means off or no reminder until the server response replaces them.
     */
    private int type = 1;
    private double tooHigh = -1;
    private double tooLow = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.temp_monitor_activity;
    }

    @Override
    protected void initView() {
        // 全天体温监测
        mAllDaySwitchButton = findViewById(R.id.sb_all_day);
        // 体温过高提醒
        mTooHighSwitchButton = findViewById(R.id.sb_too_high);
        // 体温过低提醒
        mTooLowSwitchButton = findViewById(R.id.sb_too_low);

        setOnClickListener(R.id.v_all_day, R.id.v_too_high, R.id.v_too_low);
    }

    @Override
    protected void initData() {
        setNowMemberAuth(getInt("now_member_auth", 0));
        // 体温监测
        allDayIndex = new ArrayList();
        allDayIndex.add(-1);
        allDayIndex.add(1);
        allDayIndex.add(2);
        allDayIndex.add(3);
        allDayIndex.add(4);
        allDayIndex.add(5);
        allDayIndex.add(6);
        allDayList = new ArrayList<>();
        allDayList.add("关闭");
        allDayList.add("60分钟一次");
        allDayList.add("每30分钟一次");
        allDayList.add("每20分钟一次");
        allDayList.add("每10分钟一次");
        allDayList.add("每5分钟一次");
        allDayList.add("每分钟一次");

        // 体温过低提示
        tooLowList = new ArrayList<>();
        tooLowIndexList = new ArrayList<>();
        tooLowList.add("不提醒");
        tooLowIndexList.add(-1d);
        // Builds 34.0 to 36.0 ℃ in 0.1 steps, which gives 21 values after the no-reminder entry.
        // The bound 36.05 includes the last step whether the repeated adding of 0.1 lands slightly
        // above or below 36.0. Rounding to one decimal makes the stored values equal to the
        // thresholds that are later looked up with indexOf.
        for (double i = 34; i < 36.05; i = i + 0.1) {
            tooLowList.add(NumberSUtils.round(i, 1) + "℃");
            tooLowIndexList.add(NumberSUtils.round(i, 1));
        }

        // 体温过高提示
        tooHighList = new ArrayList<>();
        tooHighIndexList = new ArrayList<>();
        tooHighList.add("不提醒");
        tooHighIndexList.add(-1d);
        // Same scheme for 37.2 to 38.5 ℃, which gives 14 values after the no-reminder entry.
        for (double i = 37.2; i < 38.55; i = i + 0.1) {
            tooHighList.add(NumberSUtils.round(i, 1) + "℃");
            tooHighIndexList.add(NumberSUtils.round(i, 1));
        }

        // Loads the stored temperature settings of the device passed to start; the fields and
        // labels change only when the request succeeds.
        EasyHttp.post(this)
                .api(new DeviceDataAppoinApi().setDid(getInt(INTENT_KEY_IN_DID)).setAppoint("temperature"))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        setData(data.getData());
                    }
                });
    }

    private void setData(DeviceInfoEditApi data) {
        if (data == null) return;
        // Without a temperature block, the field defaults stay and the labels keep the text the
        // layout gives them.
        if (data.getDeviceIdTemperature() == null) return;
        DeviceInfoEditApi.DeviceIdTemperatureDTO dto = data.getDeviceIdTemperature();
        type = dto.getType();
        tooHigh = dto.getMaxTemperature();
        tooLow = dto.getMinTemperature();
        setAllDayText();
        changeTooHighText();
        changeTooLowText();
    }

    /**
     * 体温监测频率小于10分钟才可开启
     */
    @Override
    public boolean verify() {
        // Auth level 3 is refused before the interval check, for both threshold pickers.
        if (nowMemberAuth == 3) {
            ToastUtils.showShort(R.string.no_permission_modify);
            return false;
        }
        // Codes -1 through 4 are off or every 60, 30, 20 or 10 minutes, so only codes 5 and 6
        // (every 5 minutes, every minute) pass; 10 minutes itself is refused because the rule is
        // strictly less than 10.
        if (type == -1 || type == 1 || type == 2 || type == 3 || type == 4) {
            toast("开启需要测量间隔小于10分钟才可开启");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_all_day:
                // The interval picker needs only the permission check, because the interval rule
                // in verify applies to the thresholds.
                if (nowMemberAuth == 3) {
                    ToastUtils.showShort(R.string.no_permission_modify);
                    return;
                }
                allDayDialog();
                break;
            case R.id.v_too_high:
                if (verify()) {
                    tooHighDialog();
                }
                break;
            case R.id.v_too_low:
                if (verify()) {
                    tooLowDialog();
                }
                break;
        }
    }

    private void commit() {
        // Sends all three settings on every call, not just the one that changed.
        DeviceInfoEditApi.DeviceIdTemperatureDTO dto = new DeviceInfoEditApi.DeviceIdTemperatureDTO();
        dto.setType(type);
        dto.setMinTemperature(tooLow);
        dto.setMaxTemperature(tooHigh);
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi().setDid(getInt(INTENT_KEY_IN_DID)).setDeviceIdTemperature(dto))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        setResult(RESULT_CHANGE);
                    }
                });
    }

    /**
     * 体温过低
     */
    private void tooLowDialog() {
        // Position of the current threshold in the value list, used to preselect the wheel; the
        // lookup uses Double equality, so the value must match a rounded list entry exactly.
        int index = tooLowIndexList.indexOf(tooLow);

        new WheelSingleDialog.Builder(this)
                .setTitle("体温过低提醒")
                .setList(tooLowList)
                .setSelect(index)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                // 设置监听器
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        double item = tooLowIndexList.get(position);
                        // Choosing the value already set does nothing and sends no request.
                        if (tooLow != item) {
                            tooLow = item;
                            changeTooLowText();
                            commit();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 体温过高
     */
    private void tooHighDialog() {
        int index = tooHighIndexList.indexOf(tooHigh);

        new WheelSingleDialog.Builder(this)
                .setTitle("体温过高提醒")
                .setList(tooHighList)
                .setSelect(index)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                // 设置监听器
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        double item = tooHighIndexList.get(position);
                        if (tooHigh == item) return;
                        tooHigh = item;
                        changeTooHighText();
                        commit();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 全天体温监测
     */
    private void allDayDialog() {
        // Maps the current interval code back to its list position for preselection.
        int index = allDayIndex.indexOf(type);

        new SelectTopDescDialog.Builder(this)
                .setTitle("全天体温监测")
                .setDesc("监测频率越高，数据越详细，设备电量消耗越快")
                .setList(allDayList)
                .setSingleSelect()
                .setSelect(index)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectTopDescDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        // The dialog is single-select, so the map holds one chosen position, and
                        // its key is turned into an interval code through allDayIndex.
                        for (int index : data.keySet()) {
                            int item = allDayIndex.get(index);
                            if (type != item) {
                                type = item;
                                changeAllDayText();
                                commit();
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private void setAllDayText() {
        int index = allDayIndex.indexOf(type);
        String text = allDayList.get(index);
        mAllDaySwitchButton.setText(text);
    }

    /**
     * When the new interval fails verify, both thresholds are reset to -1 before commit runs, so
     * commit saves reminders off with any interval of 10 minutes or longer; verify shows its toast
     * here as well.
     */
    private void changeAllDayText() {
        setAllDayText();
        if (!verify()) {
            tooHigh = -1D;
            tooLow = -1D;
            changeTooLowText();
            changeTooHighText();
        }
    }

    /**
     * Looks up the label by value, so tooHigh must be one of the entries of tooHighIndexList, -1
     * included.
     */
    private void changeTooHighText() {
        int index = tooHighIndexList.indexOf(tooHigh);
        mTooHighSwitchButton.setText(tooHighList.get(index));
    }

    private void changeTooLowText() {
        int index = tooLowIndexList.indexOf(tooLow);
        mTooLowSwitchButton.setText(tooLowList.get(index));
    }
}
