/*
 * Hosts the blood oxygen details web page for one day. initData reads did and time from the
 * arguments. Once the page finishes loading, refreshData pushes that day's chart JSON. The page
 * asks for other days through getChartData, and calls the JavaScript methods to dial the stored
 * phone number or return to the full oxygen page.
 */
package com.calroza.LYWristband.ui.fragment.oxygen;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.oxygen.OxygenDataDayEntity;
import com.calroza.LYWristband.ui.activity.oxygen.OxygenDetailsActivity;
import com.calroza.LYWristband.ui.dialog.MessageCallDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.Date;

/**
 * 血氧详情页（H5）：展示 time 所在那天的血氧记录；页面通过 iot 对象可以呼叫被监测人、进入完整的血氧页面
 */
public final class OxygenDetailsFragment extends BaseWebFragment<OxygenDetailsActivity> {

    private static final String KEY_DID = "did";
    private static final String KEY_DETAILS = "details";
    private static final String KEY_TIME = "time";
    private static final String KEY_PHONE = "phone";

    private long did;
    private long time;

    /**
     * @param details true 时页面可以进入完整的血氧页面
     * @param time    要查看的时间（毫秒），0 为现在
     * @param phone   被监测人的电话
     * @param from    打开来源（由所在页面处理）
     */
    public static OxygenDetailsFragment newInstance(long did, boolean details, long time, String phone, String from) {
        OxygenDetailsFragment fragment = new OxygenDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putBoolean(KEY_DETAILS, details);
        bundle.putLong(KEY_TIME, time);
        bundle.putString(KEY_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oxygen_details_fragment;
    }

    @Override
    protected void initData() {
        // A time of 0 is replaced by now before super.initData runs.
        did = getArguments().getLong(KEY_DID);
        time = getArguments().getLong(KEY_TIME);
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        super.initData();
    }

    /**
     * 同步完成后重新读取本地数据刷新图表
     */
    public void refreshData() {
        // The day is sent as a formatted date string, so only the calendar date of time matters,
        // not its hour.
        setChartData(getDayJson(time));
    }

    /**
     * Formats dayTime with the year-month-day format from TimeSUtils and lets OxygenDataDayEntity
     * build the JSON for that date and did.
     */
    private String getDayJson(long dayTime) {
        return OxygenDataDayEntity.getDataDayJson(did, TimeSUtils.getYMDDateFormat().format(new Date(dayTime)));
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        refreshData();
    }

    @Override
    public String getWebUrl() {
        //对应h5路由
        return "http://fn.iot.example/#/bloodOxygen/details";
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        // The page's endTime is ignored; startTime alone picks the date, and the time field is not
        // changed.
        setChartData(getDayJson(startTime));
    }

    /**
     * Ignored: the page cannot move the day used by refreshData.
     */
    @Override
    public void currentTime(long startTime, long endTime) {
    }

    /**
     * 页面上的“呼叫”：确认后拨打被监测人的电话
     */
    @JavascriptInterface
    public void callPhone() {
        // JavascriptInterface methods are called on a WebView background thread, so the dialog is
        // built on the UI thread. The number comes from the phone argument and is dialled from the
        // dialog's listener.
        ThreadUtils.runOnUiThread(() -> new MessageCallDialog.Builder(getActivity())
                .setMobile(getArguments().getString(KEY_PHONE))
                .setListener((dialog, mobile) -> PhoneUtils.dial(mobile))
                .show());
    }

    /**
     * 页面上的“查看更多”：进入完整的血氧页面（仅 details 为 true 时）
     */
    @JavascriptInterface
    public void backToOxygen() {
        // Without the details flag, the call from the page does nothing.
        if (!getArguments().getBoolean(KEY_DETAILS)) {
            return;
        }
        // Returning to the oxygen page is posted to the UI thread for the same reason as the
        // dialog in callPhone.
        ThreadUtils.runOnUiThread(() -> ((OxygenDetailsActivity) getActivity()).backToOxygen());
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for this page.
        return !super.isStatusBarEnabled();
    }
}
