package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.api.SettingDeviceListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseDialog;

import d.e.a.c.l0;
import d.e.a.c.v;
import d.g.a.b.a.r;
import d.r.c.h_2;
import d.r.c.r.a_2;
import d.r.c.t.l_2;
import d.v.a.b.StatusAction;
import d.v.a.d.SingleClick;
import d.v.a.e.BaseActivity;
import d.v.a.p.b.r.SettingDeviceAdapter;
import d.v.a.p.d.FamilySelectDialog;
import d.v.a.r.LineItemDecoration;
import d.x.a.d_2;

import java.util.List;

import okhttp3.Call;

public class MessageDynamicManageActivity extends BaseActivity implements StatusAction {

    public static void start(d_2 dcontext) {
        Intent intent = new Intent(dcontext, MessageDynamicManageActivity.class);
        if (!(dcontext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        dcontext.startActivity(intent);
    }

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TextView familyNameView;
    private int familyId;
    private SettingDeviceAdapter deviceListAdapter;

    @Override
    public int L0() {
        return R.layout.message_dynamic_manage_activity;
    }

    @Override
    public void O0() {
        ((l_2) h_2.k(this).e(new SettingDeviceListApi().setFamilyId(familyId)))
                .G(new a_2<HttpData<SettingDeviceListApi.Bean>>(this) {

                    @Override
                    public void a0(Call call) {
                        MessageDynamicManageActivity.this.showLoading();
                    }

                    @Override
                    public void C(HttpData<SettingDeviceListApi.Bean> data) {
                        if (data == null || data.getData() == null || data.getData().getList() == null) {
                            MessageDynamicManageActivity.this.showEmpty();
                            return;
                        }
                        MessageDynamicManageActivity.this.showComplete();
                        updateDevices(data.getData().getList());
                    }

                    @Override
                    public void w0(Exception e) {
                        MessageDynamicManageActivity.this.showError(this::retry);
                    }

                    private void retry(StatusLayout layout) {
                        MessageDynamicManageActivity.this.O0();
                    }
                });
    }

    @Override
    public void R0() {
        statusLayout = (StatusLayout) findViewById(R.id.statuslayout);
        familyNameView = findViewById(R.id.tv_family_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        v0(R.id.v_family_select);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.v_family_select) {
            new FamilySelectDialog.Builder(this).setSingleSelect().setSelect(0).setListener(new FamilySelectDialog.OnListener<FamilyListApi.Bean>() {
                @Override
                public void onSelected(BaseDialog dialog, FamilyListApi.Bean item) {
                    familyNameView.setText(item.getName());
                    familyId = item.getId();
                    l0.l(MessageDynamicManageActivity.class.getSimpleName(), "familyId:" + familyId);
                    //refresh devices
                    MessageDynamicManageActivity.this.O0();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                }
            }).show();
        }
    }

    private void updateDevices(List<SettingDeviceListApi.Bean.ListDTO> devices) {
        if (devices == null) return;
        if (deviceListAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new LineItemDecoration(this, 0, v.w(0.69f), getResources().getColor(R.color.F1F1F1)));
            deviceListAdapter = new SettingDeviceAdapter(devices);
            recyclerView.setAdapter(deviceListAdapter);
        } else {
            deviceListAdapter.x1(devices);
        }
        deviceListAdapter.G1((adapter, view, position) -> onDeviceItemClick(devices, adapter, view, position));
    }

    private void onDeviceItemClick(List<SettingDeviceListApi.Bean.ListDTO> devices, r adapter, View view, int position) {
        SettingDeviceListApi.Bean.ListDTO item = devices.get(position);
        if (item == null) return;
        MessageDynamicSettingActivity.start(MessageDynamicManageActivity.this, item.getNickName(), item.getDid(), item.getCellStatus(), item.getVipExpireStatus(), item.getSimThailStatus(), item.getCareEditStatus(), item.getWatchEditStatus(), MessageDynamicManageActivity.this::onDeviceSettingChanged);
    }

    private void onDeviceSettingChanged(int electricity, int member, int sim, int device, int watchSetting) {
        O0();
    }
}
