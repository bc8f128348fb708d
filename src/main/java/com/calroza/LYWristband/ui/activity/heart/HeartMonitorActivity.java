/*
 * Edits a device's heart-rate monitoring settings: the all-day measurement interval and the high
 * and low heart-rate alert thresholds. initData builds parallel label and value lists, then
 * fetches the current settings over HTTP and shows their labels. Each dialog maps the chosen row
 * back to a value through the matching list. When the value changes, the dialog updates the label
 * and posts all three settings together. A successful save sets RESULT_CHANGE, which the result
 * callback registered in start turns into OnListener.onChange. A member authority of 3 blocks
 * every edit, and threshold edits are also refused while the interval value is -1, 1 or 2.
 */
package com.calroza.LYWristband.ui.activity.heart;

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
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeartMonitorActivity extends AuthActivity {
    private static final String INTENT_KEY_IN_DID = "did";

    public interface OnListener {
        void onChange();
    }

    /**
     * The result callback does nothing when listener is null and calls onChange only when
     * resultCode equals RESULT_CHANGE.
     */
    public static void start(BaseActivity baseActivity, int did, int nowMemberAuth, OnListener listener) {
        Intent intent = new Intent(baseActivity, HeartMonitorActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra("now_member_auth", nowMemberAuth);
        baseActivity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }
        });
    }

    /**
     * Value 1, which differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_CHANGE = 1;

    private TextView mAllDaySwitchButton;
    private TextView mTooHighSwitchButton;
    private TextView mTooLowSwitchButton;

    /**
     * Parallel with allDayList, so a position in one gives the value for the label at the same
     * position in the other: -1 off, 1 every 30 min, 2 every 10 min, 3 every 5 min, 4 every
     * minute.
     */
    private List<Integer> allDayIndex;
    private List<String> allDayList;
    /**
     * Defaults until the server replies: interval value 4, and -1 for both thresholds, which
     * matches the "不提醒" entry at position 0 of each threshold list.
     */
    private int type = 4;

    private List<String> tooHighList;
    private List<Integer> tooHighIndexList;
    private int tooHigh = -1;

    private List<String> tooLowList;
    private List<Integer> tooLowIndexList;
    private int tooLow = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.heart_monitor_activity;
    }

    @Override
    protected void initView() {
        mAllDaySwitchButton = findViewById(R.id.sb_all_day);
        mTooHighSwitchButton = findViewById(R.id.sb_too_high);
        mTooLowSwitchButton = findViewById(R.id.sb_too_low);
        setOnClickListener(R.id.v_all_day, R.id.v_too_high, R.id.v_too_low);
    }

    @Override
    protected void initData() {
        setNowMemberAuth(getInt("now_member_auth"));
        allDayIndex = new ArrayList<>();
        allDayIndex.add(-1);
        allDayIndex.add(1);
        allDayIndex.add(2);
        allDayIndex.add(3);
        allDayIndex.add(4);
        allDayList = new ArrayList<>();
        allDayList.add("关闭");
        allDayList.add("每30分钟一次");
        allDayList.add("每10分钟一次");
        allDayList.add("每5分钟一次");
        allDayList.add("每分钟一次");

        tooHighIndexList = new ArrayList<>();
        tooHighList = new ArrayList<>();
        tooHighList.add("不提醒");
        tooHighIndexList.add(-1);
        // Adds 100, 110, … 150, which are six values at positions 1–6. Example: wheel position 3
        // maps to 120.
        for (int i = 100; i <= 150; i += 10) {
            tooHighList.add(i + "次/分钟");
            tooHighIndexList.add(i);
        }

        tooLowIndexList = new ArrayList<>();
        tooLowList = new ArrayList<>();
        tooLowList.add("不提醒");
        tooLowIndexList.add(-1);
        // Adds 40, 45 and 50 at positions 1–3.
        for (int i = 40; i <= 50; i += 5) {
            tooLowList.add(i + "次/分钟");
            tooLowIndexList.add(i);
        }

        // Requests the "heart" section of the device's current settings; the response data is read
        // as a DeviceInfoEditApi.
        EasyHttp.post(this)
                .api(new DeviceDataAppoinApi().setDid(getInt(INTENT_KEY_IN_DID)).setAppoint("heart"))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        setData(data.getData());
                    }
                });
    }

    /**
     * A null response or missing heart section leaves the defaults and labels untouched. Server
     * values must appear in the matching value lists, because each label is looked up by that
     * value's position.
     */
    private void setData(DeviceInfoEditApi data) {
        if (data == null || data.getDeviceIdHeart() == null) {
            return;
        }
        DeviceInfoEditApi.DeviceIdHeartDTO heart = data.getDeviceIdHeart();
        type = heart.getType();
        tooHigh = heart.getMaxHeart();
        tooLow = heart.getMinHeart();
        setAllDayText();
        changeTooHighText();
        changeTooLowText();
    }

    /**
     * Always sends all three current values, even when only one changed. Success sets
     * RESULT_CHANGE for the caller.
     */
    private void commit() {
        DeviceInfoEditApi.DeviceIdHeartDTO heart = new DeviceInfoEditApi.DeviceIdHeartDTO();
        heart.setType(type);
        heart.setMinHeart(tooLow);
        heart.setMaxHeart(tooHigh);
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi().setDid(getInt(INTENT_KEY_IN_DID)).setDeviceIdHeart(heart))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        setResult(RESULT_CHANGE);
                    }
                });
    }

    @Override
    public boolean verify() {
        if (nowMemberAuth == 3) {
            ToastUtils.showShort(R.string.no_permission_modify);
            return false;
        }
        if (type == -1 || type == 1 || type == 2) {
            toast("开启需要测量间隔小于10分钟才可开启");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This row checks only the authority, not verify, so the interval can be changed from
            // any current setting.
            case R.id.v_all_day:
                if (nowMemberAuth == 3) {
                    ToastUtils.showShort(R.string.no_permission_modify);
                    return;
                }
                allDayDialog();
                break;
            case R.id.v_too_high:
                if (!verify()) {
                    return;
                }
                tooHighDialog();
                break;
            case R.id.v_too_low:
                if (!verify()) {
                    return;
                }
                tooLowDialog();
                break;
            default:
                break;
        }
    }

    private void tooLowDialog() {
        int defaultIndex = tooLowIndexList.indexOf(tooLow);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过低提醒")
                .setList(tooLowList)
                .setSelect(defaultIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int index) {
                        // Converts the wheel position back to a threshold value. Reselecting the
                        // current value sends nothing.
                        int value = tooLowIndexList.get(index);
                        if (tooLow != value) {
                            tooLow = value;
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

    private void tooHighDialog() {
        int defaultIndex = tooHighIndexList.indexOf(tooHigh);
        new WheelSingleDialog.Builder(this)
                .setTitle("心率过高提醒")
                .setList(tooHighList)
                .setSelect(defaultIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int index) {
                        int value = tooHighIndexList.get(index);
                        if (tooHigh != value) {
                            tooHigh = value;
                            changeTooHighText();
                            commit();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void allDayDialog() {
        // Each key in the returned map is a row position, which is mapped to its interval value; a
        // change updates the label and is committed.
        int defaultIndex = allDayIndex.indexOf(type);
        new SelectTopDescDialog.Builder(this)
                .setTitle("全天心率监测")
                .setDesc("监测频率越高，数据越详细，设备电量消耗越快")
                .setList(allDayList)
                .setSingleSelect()
                .setSelect(defaultIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectTopDescDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        for (int index : data.keySet()) {
                            int value = allDayIndex.get(index);
                            if (type != value) {
                                type = value;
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
     * Runs before commit in the dialog callback, so thresholds cleared here are included in the
     * same save. Example: changing the interval from 4 to 2 with a high threshold of 120 sends
     * interval 2, max -1, min -1, and verify also shows its toast.
     */
    private void changeAllDayText() {
        setAllDayText();
        if (!verify()) {
            tooHigh = -1;
            tooLow = -1;
            changeTooLowText();
            changeTooHighText();
        }
    }

    /**
     * Finds the label at the same position as tooHigh in the value list; changeTooLowText does the
     * same for tooLow.
     */
    private void changeTooHighText() {
        int index = tooHighIndexList.indexOf(tooHigh);
        String text = tooHighList.get(index);
        mTooHighSwitchButton.setText(text);
    }

    private void changeTooLowText() {
        int index = tooLowIndexList.indexOf(tooLow);
        String text = tooLowList.get(index);
        mTooLowSwitchButton.setText(text);
    }
}
