/*
 * Lets the user move a device from its current family to another one picked from a list. start()
 * puts the current family id and the device id into the Intent. initData fetches the family list
 * and hands it through refreshList to showFamilies, which builds the adapter on the first response
 * with the current family preselected. Pressing confirm calls transferDevice, which posts the
 * selected family with the old family and device ids and closes the screen once the server
 * accepts.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceAddApi;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.api.FamilyTransferApi;
import com.calroza.LYWristband.http.model.HttpData;

import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.device.FamilySelectAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

import okhttp3.Call;

public class FamilyTransferActivity extends AppActivity {
    //常量
    private static final String DID_KEY = "did";
    private static final String FAMILY_ID_KEY = "family_id";

    //控件
    private RecyclerView recyclerView;

    //数据
    private FamilySelectAdapter adapter;//适配器

    /**
     * Static entry point used by the anonymous list callback in initData; it only forwards to the
     * private showFamilies.
     */
    public static void refreshList(FamilyTransferActivity activity, List<FamilyListApi.Bean> list) {
        activity.showFamilies(list);
    }

    private void transferDevice(){
        // Does nothing until the family list has loaded, because the adapter is created only in
        // showFamilies when the first list response arrives.
        if (adapter == null) {
            return;
        }
        FamilyListApi.Bean familyItem = adapter.getItem(adapter.getSelect());
        // Sends the device id and the family it belongs to now, both under the keys that start()
        // filled, together with the id of the family chosen in the list.
        EasyHttp.post(this)
                .api(new FamilyTransferApi()
                        .setDid(getLong(DID_KEY))
                        .setOldFamilyId(getInt(FAMILY_ID_KEY))
                        .setFamilyId(familyItem.getFamilyId()))
                .request(new HttpCallback<HttpData<DeviceAddApi.Bean>>(this){
                    @Override
                    public void onSucceed(HttpData<DeviceAddApi.Bean> result) {
                        ToastUtils.showShort("转移成功");
                        // The screen closes only after the server confirms; on failure it stays
                        // open so the user can choose again.
                        FamilyTransferActivity.this.finish();
                    }
                });
    }

    private void showFamilies(List<FamilyListApi.Bean> list){
        // The first response creates the adapter and attaches it; later responses reuse the same
        // adapter and only swap its list.
        if (adapter == null) {
            adapter = new FamilySelectAdapter(list);
            // Preselects the device's current family by id, so the list opens showing where the
            // device is now.
            adapter.setSelectedId(getInt(FAMILY_ID_KEY));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
    }

    /**
     * familyId is the device's current family; it is read back both as the old family id of the
     * transfer and as the initially selected row.
     */
    public static void  start(Context context,int familyId,long did) {
        Intent intent = new Intent(context, FamilyTransferActivity.class);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        intent.putExtra(DID_KEY, did);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_transfer_activity;
    }

    @Override
    public void initView(){
        recyclerView = findViewById(R.id.recyclerview);
        // The divider is 0.69dp thick, converted to pixels for this screen, drawn in the F1F1F1
        // colour resource.
        RecyclerView.ItemDecoration dividerDecoration = new RecycleViewDivider(
                this,
                0,
                ConvertUtils.dp2px(0.69f),
                getResources().getColor(R.color.F1F1F1)
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);

        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        // Requests the families with type 1; the response data goes straight into the list.
        EasyHttp.get(this)
                .api(new FamilyListApi()
                        .setType(1))
                .request(new HttpCallback<HttpData<List<FamilyListApi.Bean>>>(this){
                    @Override
                    public void onSucceed(HttpData<List<FamilyListApi.Bean>> result) {
                        refreshList(FamilyTransferActivity.this,result.getData());
                    }

                    // onStart and onEnd are overridden with empty bodies, so the base callback's
                    // own start and end handling does not run for this request.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered in initView, so this is the only case handled.
        switch (view.getId()){
            case R.id.btn_confirm:
                transferDevice();
                break;
        }
    }
}
