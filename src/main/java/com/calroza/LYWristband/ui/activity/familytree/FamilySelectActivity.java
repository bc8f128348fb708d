/*
 * Lets the user pick one family from a list fetched from the server and hands the chosen id and
 * name back to the screen that opened it. launchForResult puts the current family id and an auth
 * type into the intent and registers a result callback. initData reads those extras and requests
 * FamilyListApi filtered by the auth type, and populateList fills the adapter with the current id
 * preselected. The confirm button reads the adapter's selection into a result intent, which the
 * callback turns into onSelected or onCancel.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.adapter.device.FamilySelectAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.ly.library_base.BaseActivity;

import java.util.List;

import okhttp3.Call;

/**
 * @description： 选择家庭
 */
public class FamilySelectActivity extends AppActivity {

    /**
     * These keys serve the launch intent and the result intent; FAMILY_ID_KEY carries the incoming
     * preselection one way and the chosen id the other way.
     */
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String FAMILY_NAME_KEY = "family_name";
    private static final String AUTH_TYPE_KEY = "auth_type";

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * The id passed in at launch, used only to preselect a row when the adapter is first created.
     */
    private int familyId;
    private RecyclerView recyclerView;
    private FamilySelectAdapter adapter;

    /**
     * 展示列表
     */
    private void populateList(List<FamilyListApi.Bean> data) {
        // The adapter is created on the first response, so familyId is applied once; later
        // responses only swap the list and do not reapply it.
        if (adapter == null) {
            adapter = new FamilySelectAdapter(data);
            adapter.setSelectedId(familyId);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(data);
        }
    }

    public static interface FamilySelectListener {
        void onSelected(int familyId, String familyName);

        void onCancel();
    }


    public static void launchForResult(BaseActivity mContext, int familyId, int authType, FamilySelectListener listener) {
        Intent intent = new Intent(mContext, FamilySelectActivity.class);
        intent.putExtra(FamilySelectActivity.FAMILY_ID_KEY, familyId);
        intent.putExtra(FamilySelectActivity.AUTH_TYPE_KEY, authType);

        // The result comes back through a lambda given to BaseActivity instead of
        // onActivityResult, and resultCode is ignored.
        mContext.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // Leaving without setResult gives a null intent, which counts as cancel; a missing id
            // in a returned intent reads as 0.
            if (data == null) {
                listener.onCancel();
            } else {
                listener.onSelected(data.getIntExtra(FAMILY_ID_KEY, 0), data.getStringExtra(FAMILY_NAME_KEY));
            }
        });
    }

    @Override
    public void initData() {
        familyId = getInt(FAMILY_ID_KEY);

        EasyHttp.get(this)
                .api(new FamilyListApi().setAuthType(getInt(AUTH_TYPE_KEY)))
                .request(new HttpCallback<HttpData<List<FamilyListApi.Bean>>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<List<FamilyListApi.Bean>> data) {
                        populateList(data.getData());
                    }
                });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is 0.69dp tall, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f),
                getResources().getColor(R.color.F1F1F1)));

        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // -1 covers both "list not loaded yet" and "nothing selected", and both show the
                // same toast.
                int position = adapter == null ? -1 : adapter.getSelect();
                if (position == -1) {
                    toast("请选择家庭");
                } else {
                    // The selection is an adapter position, so the id and name come from the bean
                    // at that row.
                    int familyId = adapter.getItem(position).getFamilyId();
                    String familyName = adapter.getItem(position).getFamilyName();
                    setResult(RESULT_OK, new Intent().putExtra(FAMILY_ID_KEY, familyId).putExtra(FAMILY_NAME_KEY, familyName));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_select_activity;
    }

}
