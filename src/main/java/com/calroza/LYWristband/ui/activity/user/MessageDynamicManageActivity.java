/*
 * Lists the devices of a chosen family and opens message settings for one device. initData posts
 * SettingDeviceListApi with the current familyId and moves the StatusLayout through loading, then
 * empty, complete or error; it passes the list to updateDevices. Picking a family in
 * FamilySelectDialog stores its id and reloads. Tapping a device starts
 * MessageDynamicSettingActivity with that device's five status values, and a saved change reported
 * back triggers another reload. The adapter is created on the first list and then only given new
 * lists.
 */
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.user.SettingDeviceAdapter;
import com.calroza.LYWristband.ui.dialog.FamilySelectDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.ly.library_base.BaseActivity;

import java.util.List;

import okhttp3.Call;

public class MessageDynamicManageActivity extends AppActivity implements StatusAction {

    public static void start(BaseActivity dcontext) {
        Intent intent = new Intent(dcontext, MessageDynamicManageActivity.class);
        if (!(dcontext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        dcontext.startActivity(intent);
    }

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TextView familyNameView;
    /**
     * Family whose devices are requested; it holds the int default of 0 until a family is picked
     * in the dialog.
     */
    private int familyId;
    /**
     * Built on the first successful load and reused afterwards, so the layout manager and divider
     * are set up only once.
     */
    private SettingDeviceAdapter deviceListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.message_dynamic_manage_activity;
    }

    @Override
    public void initData() {
        // Each call sends a new request with the familyId current at call time; it runs again
        // after a family pick, an error retry and a saved device setting.
        EasyHttp.post(this).api(new SettingDeviceListApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<SettingDeviceListApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {
                        MessageDynamicManageActivity.this.showLoading();
                    }

                    @Override
                    public void onSucceed(HttpData<SettingDeviceListApi.Bean> data) {
                        // A null response, null payload or null list counts as empty; an empty but
                        // non-null list still goes to showComplete and the adapter.
                        if (data == null || data.getData() == null || data.getData().getList() == null) {
                            MessageDynamicManageActivity.this.showEmpty();
                            return;
                        }
                        MessageDynamicManageActivity.this.showComplete();
                        updateDevices(data.getData().getList());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The error view's retry action reruns the whole load through initData
                        // with the same familyId.
                        MessageDynamicManageActivity.this.showError(this::retry);
                    }

                    private void retry(StatusLayout layout) {
                        MessageDynamicManageActivity.this.initData();
                    }
                });
    }

    @Override
    public void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.statuslayout);
        familyNameView = findViewById(R.id.tv_family_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Only the family selector row is wired here; device taps are attached in updateDevices
        // once the adapter exists.
        setOnClickListener(R.id.v_family_select);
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
                    familyNameView.setText(item.getFamilyName());
                    // familyId is stored before initData runs so that the reload asks for the
                    // newly chosen family.
                    familyId = item.getFamilyId();
                    LogUtils.d(MessageDynamicManageActivity.class.getSimpleName(), "familyId:" + familyId);
                    //refresh devices
                    MessageDynamicManageActivity.this.initData();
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
            // Adds a 0.69dp divider, converted to pixels, in the F1F1F1 colour; doing this only
            // when the adapter is created keeps repeated loads from stacking dividers.
            recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
            deviceListAdapter = new SettingDeviceAdapter(devices);
            recyclerView.setAdapter(deviceListAdapter);
        } else {
            deviceListAdapter.setList(devices);
        }
        // The listener is replaced on every load so it captures the newest list; the tapped
        // position is looked up in that list.
        deviceListAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(devices, adapter, view, position));
    }

    private void onDeviceItemClick(List<SettingDeviceListApi.Bean.ListDTO> devices, BaseQuickAdapter adapter, View view, int position) {
        // The adapter was built from or given this same list, so the position maps to the tapped
        // row's item.
        SettingDeviceListApi.Bean.ListDTO item = devices.get(position);
        if (item == null) return;
        // The status getters are passed in the order electricity, member, sim, device,
        // watchSetting, matching the start signature; the method reference is called only after a
        // save succeeds.
        MessageDynamicSettingActivity.start(MessageDynamicManageActivity.this, item.getNickName(), item.getDid(), item.getCellStatus(), item.getVipExpireStatus(), item.getSimThailStatus(), item.getCareEditStatus(), item.getWatchEditStatus(), MessageDynamicManageActivity.this::onDeviceSettingChanged);
    }

    /**
     * The reported values are not used; the list is fetched again so the rows reflect the server
     * state.
     */
    private void onDeviceSettingChanged(int electricity, int member, int sim, int device, int watchSetting) {
        initData();
    }
}
