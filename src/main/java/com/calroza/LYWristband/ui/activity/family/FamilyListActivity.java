/*
 * Shows the user's families in a vertical list, fetched from FamilyListApi each time the screen
 * resumes, so coming back from the family detail or add screen reloads it. The first response
 * creates the adapter and attaches it, and later responses replace its data. Tapping a row opens
 * FamilyActivity for that family, and the add button opens FamilyAddActivity.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.family.FamilyListAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import java.util.List;

import okhttp3.Call;

public class FamilyListActivity extends AppActivity {
    private RecyclerView mRecyclerView;

    private FamilyListAdapter mFamilyListAdapter;

    @Log
    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.family_list_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // Draws a 0.69dp separator between rows, converted to pixels for the device density.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than initData so the list refreshes whenever this screen returns
        // to the foreground, including after a family is added, edited or deleted on another
        // screen.
        EasyHttp.get(this)
                .api(new FamilyListApi())
                .request(new HttpCallback<HttpData<List<FamilyListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<FamilyListApi.Bean>> data) {
                        showList(data.getData());
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });

    }

    private void showList(List<FamilyListApi.Bean> list){
        // One adapter is reused across reloads, and only the first call binds it to the
        // RecyclerView.
        if (mFamilyListAdapter == null) {
            mFamilyListAdapter = new FamilyListAdapter(list);
            mRecyclerView.setAdapter(mFamilyListAdapter);
        } else {
            mFamilyListAdapter.setList(list);
        }
        // Set again on every reload so the lambda captures the newest list; position indexes
        // straight into it, so the adapter's rows must match this list in order.
        mFamilyListAdapter.setOnItemClickListener((adapter, view, position) -> {
            FamilyListApi.Bean bean =  list.get(position);
            // list.size() passes the current number of families along with the tapped family's id
            // and name.
            FamilyActivity.start(this, bean.getFamilyId(), bean.getFamilyName(), list.size(), new FamilyActivity.OnListener() {
                @Override
                public void onDelSucc() {
                    initData();
                }

                @Override
                public void onEditSucc() {
                    initData();
                }
            });
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add) {
            FamilyAddActivity.start(this, () -> initData());
        }
    }
}
