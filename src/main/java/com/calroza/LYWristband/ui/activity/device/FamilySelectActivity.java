/*
 * Lets the user pick the family that a scanned device should join, then binds the device to it.
 * initData loads the family list into a RecyclerView, and showList creates the adapter the first
 * time. The confirm button sends the device id from the launch intent together with the selected
 * family's id. The server's isAdd value then decides which screen opens next, and this screen
 * closes. Confirm has no effect until the list has loaded.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAddApi;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.device.FamilySelectAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import java.util.List;

import okhttp3.Call;

public class FamilySelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_DEVICEID = "deviceId";

    private RecyclerView mRecyclerView;
    private FamilySelectAdapter mSelectFamilyAdapter;

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, FamilySelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_DEVICEID, deviceId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.family_select_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Thin 0.69dp dividers in colour F1F1F1 separate the rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            commit();
        }
    }

    @Override
    protected void initData() {
        EasyHttp.get(this).api(new FamilyListApi())
                .request(new HttpCallback<HttpData<List<FamilyListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<FamilyListApi.Bean>> data) {
                        showList(data.getData());
                    }

                    // onStart and onEnd are overridden with empty bodies, which replaces whatever
                    // the base callback does at the start and end of this request.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    /**
     * On later loads the existing adapter is kept and given the new list, so the RecyclerView is
     * not re-attached.
     */
    private void showList(List<FamilyListApi.Bean> list) {
        if (mSelectFamilyAdapter == null) {
            mSelectFamilyAdapter = new FamilySelectAdapter(list);
            mRecyclerView.setAdapter(mSelectFamilyAdapter);
        } else {
            mSelectFamilyAdapter.setList(list);
        }
    }

    private void commit() {
        // Does nothing until the family list has loaded. mSelectFamilyAdapter is only assigned in
        // showList, and the selected index must point at an existing item.
        if (mSelectFamilyAdapter == null) {
            return;
        }
        // The family is taken at the adapter's selected index.
        FamilyListApi.Bean bean = mSelectFamilyAdapter.getItem(mSelectFamilyAdapter.getSelect());
        EasyHttp.post(this)
                .api(new DeviceAddApi()
                        .setDeviceId(getString(INTENT_KEY_IN_DEVICEID))
                        .setFamilyId(bean.getFamilyId())
                )
                .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceAddApi.Bean> data) {
                        // A missing body or payload is dropped silently, with no toast and no
                        // navigation.
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        // isAdd 1 means the device was bound: the device info screen opens with
                        // the returned did and 0. isAdd 2 opens the connect-failed screen with the
                        // family id and nickname the server returned. Any other value stays on
                        // this screen and shows a server-error toast. Both success paths close
                        // this activity.
                        switch (data.getData().getIsAdd()) {
                            case 1:
                                DeviceInfoActivity.start(FamilySelectActivity.this, (int) data.getData().getDid(), 0);
                                finish();
                                break;
                            case 2:
                                DeviceConnectFailedActivity.start(FamilySelectActivity.this, data.getData().getFamilyId(), data.getData().getNickName());
                                finish();
                                break;
                            default:
                                toast("服务器错误");
                        }
                    }
                });
    }
}
