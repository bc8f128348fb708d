/*
 * Hosts the heart rate details web page for one day. initData reads did, time and type from the
 * arguments. Once the page finishes loading, refreshData pushes that day's chart JSON and has the
 * host activity show the exception list and the no-data hint. The page calls getChartData for
 * other days, and the JavaScript methods to dial the stored phone number or open the full heart
 * page.
 */
package com.calroza.LYWristband.ui.fragment.heart;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.heart.HeartDataDayEntity;
import com.calroza.LYWristband.ui.activity.heart.HeartDetailsActivity;
import com.calroza.LYWristband.ui.dialog.MessageCallDialog;
import com.calroza.LYWristband.ui.fragment.BaseWebFragment;
import com.calroza.LYWristband.utils.TimeSUtils;

/**
 * 心率详情页（H5）：展示 time 所在那天的心率记录和该类型的异常列表；页面通过 iot 对象可以呼叫被监测人、
 * 进入完整的心率页面
 */
public final class HeartDetailsFragment extends BaseWebFragment<HeartDetailsActivity> {

    private static final String KEY_DID = "did";
    private static final String KEY_DETAILS = "details";
    private static final String KEY_TIME = "time";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TYPE = "type";

    private long did;
    private long time;
    private int type;

    /**
     * @param details true 时页面可以进入完整的心率页面
     * @param time    要查看的时间（毫秒），0 为现在
     * @param type    异常类型：0 过低，1 全部，2 过高
     */
    public static HeartDetailsFragment newInstance(long did, boolean details, long time, String phone, String from, int type) {
        HeartDetailsFragment fragment = new HeartDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DID, did);
        bundle.putBoolean(KEY_DETAILS, details);
        bundle.putLong(KEY_TIME, time);
        bundle.putString(KEY_PHONE, phone);
        bundle.putInt(KEY_TYPE, type);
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
        type = getArguments().getInt(KEY_TYPE);
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        super.initData();
    }

    /**
     * 同步完成后重新读取本地数据：图表、异常列表，当天没有数据时显示提示
     */
    public void refreshData() {
        // The day is the one containing time, from its start to its end.
        long startTime = TimeSUtils.getThisDayStartTime(time);
        long endTime = TimeSUtils.getThisDayEndTime(time);
        setChartData(HeartDataDayEntity.getDataDayJson(did, startTime, endTime));
        // The chart is pushed even when the fragment has no activity; the list and hint steps need
        // the activity and are skipped without it.
        HeartDetailsActivity activity = (HeartDetailsActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showExceptionList2(startTime, endTime, type);
        // Emptiness comes from a separate query over the same day bounds; an empty day shows the
        // hint.
        boolean empty = DBService.getInstance().queryHeartList(did, startTime, endTime).isEmpty();
        activity.setHintVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWebPageFinished() {
        super.onWebPageFinished();
        refreshData();
    }

    @Override
    public String getWebUrl() {
        //对应h5路由
        return "http://wristband-web.example/#/heartRate/details";
    }

    @Override
    public void getChartData(long startTime, long endTime) {
        // Only startTime picks the day; endTime is ignored and the time field used by refreshData
        // stays unchanged.
        setChartData(HeartDataDayEntity.getDataDayJson(did, TimeSUtils.getThisDayStartTime(startTime), TimeSUtils.getThisDayEndTime(startTime)));
    }

    /**
     * Ignored here: the day shown by refreshData does not move.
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
     * 页面上的“查看更多”：进入完整的心率页面（仅 details 为 true 时）
     */
    @JavascriptInterface
    public void backToHeart() {
        // Without the details flag, the call from the page does nothing.
        if (!getArguments().getBoolean(KEY_DETAILS)) {
            return;
        }
        // Opening another screen is posted to the UI thread for the same reason as the dialog in
        // callPhone.
        ThreadUtils.runOnUiThread(() -> ((HeartDetailsActivity) getActivity()).openHeartActivity());
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for this page.
        return !super.isStatusBarEnabled();
    }
}
