/*
 * Fetches the family list with type 1 and shows it. Tapping a family opens
 * DeviceConnectingActivity with that family's id, a did of 0, the device type and device id from
 * the launch extras, and from. It then finishes itself. launchIntent is the entry point, and
 * DeviceIDListActivity calls it with a null device type and the selected IMEI as the device id.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.device.FamilySelectAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import java.util.List;

import okhttp3.Call;

public class FamilySelectDeviceAddActivity extends AppActivity {
    private static final String DEVICE_TYPE_ID_KEY = "device_type_id";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String FROM_KEY = "from";

    private RecyclerView recyclerView;
    private FamilySelectAdapter adapter;
    private String from;

    /**
     * deviceTypeId can be null, and it is stored and passed on to DeviceConnectingActivity as it
     * is.
     */
    public static void launchIntent(Context context, String deviceTypeId, String deviceId, String from) {
        Intent intent = new Intent(context, FamilySelectDeviceAddActivity.class);
        intent.putExtra(DEVICE_TYPE_ID_KEY, deviceTypeId);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_select_device_add_activity;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
    }

    @Override
    public void initData() {
        from = getString(FROM_KEY);

        // A GET request with type 1. onStart and onEnd are overridden with empty bodies, so only a
        // successful response changes the screen.
        EasyHttp.get(this)
                .api(new FamilyListApi()
                        .setType(1))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<FamilyListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<FamilyListApi.Bean>> data) {
                        bindFamilyList(data.getData());
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    /**
     * The first response creates and attaches the adapter, and later ones only replace its data.
     */
    private void bindFamilyList(List<FamilyListApi.Bean> list) {
        if (adapter == null) {
            adapter = new FamilySelectAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
        // The listener is set again on every bind; the position is resolved through getItem at
        // selection time, so it reads the adapter's current data.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemSelected(position));
    }

    private void onItemSelected(int position) {
        openConnecting(position);
    }

    private void openConnecting(int position) {
        // The did is fixed at 0 because this flow starts without one. Calling finish means going
        // back from the connecting screen skips this list.
        DeviceConnectingActivity.start(this, adapter.getItem(position).getFamilyId(), 0L, getString(DEVICE_TYPE_ID_KEY), getString(DEVICE_ID_KEY), from);
        finish();
    }
}
