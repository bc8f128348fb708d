/*
 * Lists the device types returned by the server and passes the chosen type on to the code-entry
 * screen. start stores the family id and did in the intent; initData reads them and issues a GET
 * with DeviceTypeApi, overriding the start and end hooks with empty bodies. showList builds the
 * adapter once and reuses it afterwards, and a tap hands familyId, did and the item's type id to
 * DeviceInputAddActivity.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.device.DeviceTypeEntity;
import com.calroza.LYWristband.http.api.DeviceTypeApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.device.DeviceTypeAdapter;
import com.ly.library_base.BaseActivity;

import java.util.List;

import okhttp3.Call;

public class DeviceTypeActivity extends AppActivity {

    private RecyclerView mRecyclerView;
    private DeviceTypeAdapter mDeviceTypeAdapter;

    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_DID = "did";


    /**
     * Neither id is used on this screen; both are only carried through to the code-entry screen.
     */
    private int familyId, did;


    @Log
    public static void start(BaseActivity activity, int familyId, int did) {
        Intent intent = new Intent(activity, DeviceTypeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.device_type_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(ms);
    }

    @Override
    protected void initData() {
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID);
        did = getInt(INTENT_KEY_IN_DID);
        EasyHttp.get(this).api(new DeviceTypeApi())
                .request(new HttpCallback<HttpData<List<DeviceTypeEntity>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<DeviceTypeEntity>> data) {
                        showList(data.getData());
                    }

                    // No loading dialog for this request
                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });

    }

    private void showList(List<DeviceTypeEntity> list) {
        // The first reply creates and attaches the adapter; later replies only swap its items
        // through setList.
        if (mDeviceTypeAdapter == null) {
            mDeviceTypeAdapter = new DeviceTypeAdapter(list);
            mRecyclerView.setAdapter(mDeviceTypeAdapter);
        } else {
            mDeviceTypeAdapter.setList(list);
        }

        // The listener is registered again on every call and captures that call's list, so a
        // tapped position indexes the list most recently shown.
        mDeviceTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceTypeEntity entity = list.get(position);
            DeviceInputAddActivity.start(this, familyId, did, entity.getTypeId());
            // Finishing after the launch means that pressing back from code entry skips the type
            // list.
            finish();
        });
    }
}
