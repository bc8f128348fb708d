/*
 * Lists the entries the server returns for a phone number. Tapping an entry's child view copies
 * its IMEI, and the Next button sends the selected IMEI on. With familyId 0 it goes to
 * FamilySelectDeviceAddActivity, otherwise to DeviceConnectingActivity with this screen's familyId
 * and did. A StatusLayout shows loading while the request runs and an error view whose retry
 * reruns initData.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.http.api.DeviceExpressApi;
import com.calroza.LYWristband.http.model.HttpData;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.device.DeviceExpressAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.calroza.LYWristband.widget.StatusLayout;

import java.util.List;

import okhttp3.Call;

public class DeviceIDListActivity extends AppActivity implements StatusAction {
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String DID_KEY = "did";
    private static final String PHONE_KEY = "phone";
    private static final String FROM_KEY = "from";

    private int familyId;
    private long did;
    private String phone;
    private String from;
    private RecyclerView recyclerView;
    private DeviceExpressAdapter adapter;
    private String selectedValue;

    /**
     * A familyId of 0 later makes goNext go to family selection instead of connecting straight
     * away.
     */
    public static void start(Context context, int familyId, long did, String phone, String from) {
        Intent intent = new Intent(context, DeviceIDListActivity.class);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(FROM_KEY, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_id_list_activity;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        setOnClickListener(R.id.btn_next);
    }

    @Override
    public void initData() {
        familyId = getInt(FAMILY_ID_KEY);
        did = getLong(DID_KEY);
        phone = getString(PHONE_KEY);
        from = getString(FROM_KEY);

        // The request reads the phone again from the extras, so it matches the phone field.
        // onStart shows loading, success binds the list and then calls showComplete, and failure
        // shows the retry error view.
        EasyHttp.post(this)
                .api(new DeviceExpressApi().setMobile(getString(PHONE_KEY)))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<DeviceExpressApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<DeviceExpressApi.Bean>> data) {
                        bindList(data.getData());
                        showComplete();
                    }

                    @Override
                    public void onStart(Call call) {
                        showLoading();
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        showError();
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The view is looked up on each call, so the StatusAction helpers always get the layout
        // from the current content view.
        return findViewById(R.id.statuslayout);
    }

    /** 请求出错，点击重试 */
    public void showError() {
        // A retry reruns all of initData, which reads the extras again and sends a new request.
        showError(layout -> initData());
    }

    /**
     * The first successful response creates the adapter and attaches it, and later ones, such as
     * after a retry, only replace its data.
     */
    private void bindList(List<DeviceExpressApi.Bean> list) {
        if (adapter == null) {
            adapter = new DeviceExpressAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
        // The listener is set again on each bind, and its lambda holds this call's list, so a
        // position indexes the list from the latest response. For example, tapping row 2 copies
        // list.get(2)'s IMEI and shows a "Copied" toast.
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            ClipboardUtils.copyText(list.get(position).getImei());
            ToastUtils.showShort("已复制");
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            goNext();
        }
    }

    private void goNext() {
        // -1 means nothing is selected
        int select = adapter.getSelectedPosition();
        // Returning here keeps getItem from being called with -1.
        if (select == -1) {
            ToastUtils.showShort("请选择一项，在进行操作");
            return;
        }
        // Only the IMEI of the selected row is passed forward.
        selectedValue = adapter.getItem(select).getImei();


        // Example: familyId 0 opens family selection with a null device type and the IMEI, and any
        // other familyId connects straight away under that family with did.
        if (familyId == 0) {
            FamilySelectDeviceAddActivity.launchIntent(this, null, selectedValue, from);
        } else {
            DeviceConnectingActivity.start(this, familyId, did, null, selectedValue, from);
        }
    }
}
