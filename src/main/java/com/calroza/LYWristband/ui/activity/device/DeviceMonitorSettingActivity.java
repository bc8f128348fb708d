/*
 * Shows the monitoring settings of one device as a list of rows and opens the detail screen for
 * the row that is tapped. initData reads the member auth level and posts DeviceDataApi for the
 * did; the reply, typed as DeviceInfoEditApi, goes to refreshData, which builds label-plus-enabled
 * rows and installs a new adapter. The heart, temperature, blood and sleep screens are each given
 * a callback that calls initData again, so coming back from them refetches and rebuilds the list.
 * The confirm button only closes the screen.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.device.DeviceSettingEntity;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.blood.BloodMonitorActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartMonitorActivity;
import com.calroza.LYWristband.ui.activity.sleep.SleepMonitorActivity;
import com.calroza.LYWristband.ui.activity.temp.TempMonitorActivity;
import com.calroza.LYWristband.ui.adapter.device.DeviceSettingAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class DeviceMonitorSettingActivity extends AppActivity {
    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_NOW_MEMBER_AUTH = "now_member_auth";

    private RecyclerView mRecyclerView;
    private DeviceSettingAdapter mDeviceSettingAdapter;
    /**
     * Auth level of the current member, forwarded unchanged to every detail screen except the fall
     * monitor.
     */
    private int nowMemberAuth;

    @Log
    public static void start(Context context, int did, int nowMemberAuth) {
        Intent intent = new Intent(context, DeviceMonitorSettingActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_NOW_MEMBER_AUTH, nowMemberAuth);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_monitor_setting_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(ms);
        // The divider is 0.69dp thick, converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        setOnClickListener(R.id.btn_confirm);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_confirm) {
            finish();
        }

    }

    @Override
    protected void initData() {
        // If the extra is missing, 3 is used as the auth level.
        nowMemberAuth = getInt(INTENT_KEY_IN_NOW_MEMBER_AUTH, 3);

        // The did is read from the intent again on each call instead of being kept in a field, so
        // every refresh requests the same device.
        EasyHttp.post(this).api(new DeviceDataApi().setDid(getInt(INTENT_KEY_IN_DID)))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        // If the payload is null, the first bean access in refreshData throws
                        // inside its try block, and the exception is only logged.
                        refreshData(data.getData());
                    }
                });

    }

    private void refreshData(DeviceInfoEditApi bean) {
        // Any exception while building rows is logged, and the previously set adapter, if any,
        // stays in place.
        try {
            // Row order is load-bearing: positions 0 to 3 in the click switch map to heart,
            // temperature, blood and sleep in the order the rows are added here.
            List<DeviceSettingEntity> dataList = new ArrayList<>();

            //心率测量
            DeviceInfoEditApi.DeviceIdHeartDTO deviceIdHeartDTO = bean.getDeviceIdHeart();
            // A missing heart block counts as enabled; when it is present, only a type of -1 turns
            // the row off, so a type of 0 shows as on.
            if (deviceIdHeartDTO != null) {
                dataList.add(new DeviceSettingEntity("心率测量", bean.getDeviceIdHeart().getType() != -1));
            } else {
                dataList.add(new DeviceSettingEntity("心率测量", true));
            }
            //体温测量
            if (bean.getDeviceIdTemperature() != null) {
                dataList.add(new DeviceSettingEntity("体温测量", bean.getDeviceIdTemperature().getType() != -1));
            } else {
                dataList.add(new DeviceSettingEntity("体温测量", true));
            }
            //血压测量
            if (bean.getDeviceIdBlood() != null) {
                // Blood uses its status instead of a type, and only a status of 2 shows the row as
                // off; a missing blood block shows as on.
                dataList.add(new DeviceSettingEntity("血压测量", bean.getDeviceIdBlood().getStatus() != 2));
            } else {
                dataList.add(new DeviceSettingEntity("血压测量", true));
            }
            //睡眠设置
            dataList.add(new DeviceSettingEntity("睡眠设置", bean.getDeviceIdSleep() != -1));
            // Each refresh creates a fresh adapter and replaces the old one, so rows from an
            // earlier reply never mix with the new ones.
            mDeviceSettingAdapter = new DeviceSettingAdapter(dataList);
            mRecyclerView.setAdapter(mDeviceSettingAdapter);

            // The listener captures this call's bean, so the sleep flag passed on a click reflects
            // the data from the latest refresh.
            mDeviceSettingAdapter.setOnItemClickListener((adapter, view, position) -> {
                switch (position) {
                    case 0:
                        HeartMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> {
                            initData();
                        });
                        break;
                    case 1:
                        TempMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> {
                            initData();
                        });
                        break;
                    case 2:
                        BloodMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> {
                            initData();
                        });
                        break;
                    case 3:
                        // The sleep screen also receives the current enabled state, computed the
                        // same way as the sleep row, where -1 means off.
                        SleepMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), bean.getDeviceIdSleep() != -1, nowMemberAuth, () -> {
                            initData();
                        });
                        break;
                    case 4:
                        FallMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID));
                        break;
                    default:
                        toast("错误类型");
                }
            });
        } catch (Exception e) {
            // The catch covers both building the rows and registering the listener, so a failure
            // in either leaves any earlier adapter showing.
            LogUtils.e(e);
        }
    }

}
