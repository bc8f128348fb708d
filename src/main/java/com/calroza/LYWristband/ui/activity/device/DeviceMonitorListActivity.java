/*
 * Loads a device's settings by did and shows four rows: heart rate, blood oxygen and blood
 * pressure measurement, and sleep. Tapping a row opens that row's settings screen. Those screens
 * get callbacks that rerun initData, and a BloodMonitor3ChangeEvent on EventBus reruns it too, so
 * the rows reload after changes. The EventBus registration in initView is paired with the
 * unregister in onDestroy. The confirm button shows unless from is "mine", and it closes every
 * activity except MainActivity.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.device.DeviceSettingEntity;
import com.calroza.LYWristband.entity.eventbus.BloodMonitor3ChangeEvent;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.sleep.SleepMonitorActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.device.DeviceSettingAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceMonitorListActivity extends AppActivity {

    private static final String DID_KEY = "did";
    /**
     * When this extra is missing, memberAuth falls back to 3 in initData.
     */
    private static final String MEMBER_AUTH_KEY = "now_member_auth";
    private static final String FROM_KEY = "from";

    private RecyclerView recyclerView;
    private DeviceSettingAdapter adapter;
    private String from;
    private int memberAuth;

    @Log
    public static void start(Context context, long did, int nowMemberAuth, String from) {
        Intent intent = new Intent(context, DeviceMonitorListActivity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(FROM_KEY, from);
        intent.putExtra(MEMBER_AUTH_KEY, nowMemberAuth);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_monitor_list_activity;
    }

    @Override
    public void initView() {
        // Registration is needed for onEventMainThread to receive events, and it stays in place
        // until onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        from = getString(FROM_KEY);
        // The constant is compared first, so a null from is handled and also shows the button.
        if (!"mine".equals(from)) {
            findViewById(R.id.btn_confirm).setVisibility(View.VISIBLE);
        }

        memberAuth = getInt(MEMBER_AUTH_KEY, 3);

        // The response body is typed as DeviceInfoEditApi and passed whole to bindSettings, which
        // reads its status fields.
        EasyHttp.post(this)
                .api(new DeviceDataApi().setDid(getLong(DID_KEY)))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        bindSettings(data.getData());
                    }
                });
    }

    /**
     * When measureModeStatus is 1, the three measurement rows share a label from measureModeType:
     * 1 normal, 2 monitoring, 3 custom, and any other value leaves it empty. Otherwise all three
     * read "closed". The sleep row reads "on" unless deviceIdSleep is -1. Example: status 1, type
     * 2, deviceIdSleep -1 gives three "monitoring" rows and a "closed" sleep row. The row types 1,
     * 3, 4 and 5 match the cases in onItemClick.
     */
    private void bindSettings(DeviceInfoEditApi api) {
        try {
            List<DeviceSettingEntity> list = new ArrayList<>();
            String str = "";
            if (api.getMeasureModeStatus() == 1) {
                switch (api.getMeasureModeType()) {
                    case 1:
                        str = "正常模式";
                        break;
                    case 2:
                        str = "监护模式";
                        break;
                    case 3:
                        str = "自定义模式";
                        break;
                }
                list.add(new DeviceSettingEntity(1, "心率测量", str));

                //血氧
                list.add(new DeviceSettingEntity(3, "血氧测量", str));

                //血压
                list.add(new DeviceSettingEntity(4, "血压测量", str));
            } else {
                str = "已关闭";

                list.add(new DeviceSettingEntity(1, "心率测量", str));
                list.add(new DeviceSettingEntity(3, "血氧测量", str));
                list.add(new DeviceSettingEntity(4, "血压测量", str));
            }

            if (api.getDeviceIdSleep() != -1) {
                str = "已开启";
            } else {
                str = "已关闭";
            }
            list.add(new DeviceSettingEntity(5, "睡眠设置", str));

            // A new adapter is built on each load, and the click lambda holds this list and api,
            // so clicks act on the latest response.
            adapter = new DeviceSettingAdapter(list);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(list, api, baseAdapter, view, position));
        } catch (Exception ignore) {

        }
    }

    private void onItemClick(List<DeviceSettingEntity> list, DeviceInfoEditApi api, BaseQuickAdapter baseAdapter, View view, int position) {
        // Types 1 to 4 open DeviceMonitorActivity with the row type. Type 5 opens sleep settings,
        // passing whether sleep is on by the same -1 rule as the row label. Both screens get
        // callbacks that reload this list.
        switch (list.get(position).getType()) {
            case 1://心率测量
            case 2:
            case 3://血氧测量
            case 4://血压测量
                DeviceMonitorActivity.start(DeviceMonitorListActivity.this, getLong(DID_KEY), memberAuth, from, list.get(position).getType(), () -> refreshData());
                break;
            case 5://睡眠设置
                SleepMonitorActivity.start(DeviceMonitorListActivity.this, getLong(DID_KEY), api.getDeviceIdSleep() != -1, memberAuth, from, () -> refreshAfterSetting());
                break;
            case 6://跌倒检测
                FallMonitorActivity.start(DeviceMonitorListActivity.this, getLong(DID_KEY));
                break;
            default:
                toast("错误类型");
                break;
        }

    }

    /**
     * Both refresh methods rerun initData, which reads from again and requests the settings again.
     */
    private void refreshData() {
        initData();
    }

    private void refreshAfterSetting() {
        initData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Only closes the other activities, so MainActivity is left in front; no setting is
            // saved here.
            com.blankj.utilcode.util.ActivityUtils.finishOtherActivities(MainActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView so the bus drops this activity once it is
        // destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode makes the reload run on the main thread, where initData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BloodMonitor3ChangeEvent event) {
        initData();
    }
}
