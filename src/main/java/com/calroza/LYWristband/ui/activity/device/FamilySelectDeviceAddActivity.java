package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;

import d.e.a.c.v;
import d.r.c.h_2;
import app.wristband.core.base.BaseActivity;
import app.wristband.core.ui.adapter.device.FamilySelectAdapter;
import app.wristband.core.widget.LineItemDecoration;

import java.util.List;

import okhttp3.Call;

/**
 * Lets the user pick a family for a device and then opens the connecting screen for it.
 */
public class FamilySelectDeviceAddActivity extends BaseActivity {
    private static final String DEVICE_TYPE_ID_KEY = "device_type_id";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String FROM_KEY = "from";

    private RecyclerView recyclerView;
    private FamilySelectAdapter adapter;
    private String from;

    /**
     * deviceTypeId may be null, as DeviceIDListActivity passes it, and is forwarded unchanged.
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
        recyclerView.addItemDecoration(new LineItemDecoration(this, 0, v.w(0.69f), getResources().getColor(R.color.F1F1F1)));
    }

    @Override
    public void initData() {
        from = getString(FROM_KEY);

        ((d.r.c.t.g_2) h_2.g(this)
                .e(new FamilyListApi()
                        .setType(1)))
                .G(new d.r.c.r.a_2<HttpData<List<FamilyListApi.Bean>>>(this) {
                    @Override
                    public void C(HttpData<List<FamilyListApi.Bean>> data) {
                        bindFamilyList(data.getData());
                    }

                    @Override
                    public void a0(Call call) {
                    }

                    @Override
                    public void I0(Call call) {
                    }
                });
    }

    private void bindFamilyList(List<FamilyListApi.Bean> list) {
        if (adapter == null) {
            adapter = new FamilySelectAdapter(list, true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.x1(list);
        }
        // The listener is set again on every bind; the position is resolved through i0 at
        // selection time, so it reads the adapter's current data.
        adapter.setOnItemSelectListener(position -> onItemSelected(position));
    }

    private void onItemSelected(int position) {
        openConnecting(position);
    }

    private void openConnecting(int position) {
        // 0L is passed as did here, while DeviceIDListActivity passes its stored did on its direct
        // path.
        DeviceConnectingActivity.start(this, adapter.i0(position).getId(), 0L, getString(DEVICE_TYPE_ID_KEY), getString(DEVICE_ID_KEY), from);
        // Finishing removes this picker from the back stack, so Back from the connecting screen
        // does not return here.
        finish();
    }
}
