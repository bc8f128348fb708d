/*
 * Loads the system notification list and lets the user answer an entry. The screen switches
 * between the StatusLayout loading, empty, error and content states. initData fetches
 * SystemNotificationApi, and showList installs or refreshes the adapter and opens a
 * MemberTypeSelectDialog on a tap. The selected index is posted with the entry's family and member
 * ids to FamilyMemberAgreeApplyApi. On success, refreshList is set and initData runs again. That
 * flag decides whether a fetch uses the full-screen states or the HttpCallback's own start, end
 * and failure handling.
 */
package com.calroza.LYWristband.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyMemberAgreeApplyApi;
import com.calroza.LYWristband.http.api.SystemNotificationApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.message.SystemNotificationAdapter;
import com.calroza.LYWristband.ui.dialog.MemberTypeSelectDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseDialog;

import java.util.List;

import okhttp3.Call;

public class SystemNotificationActivity extends AppActivity implements StatusAction {

    @Log
    public static void start(Context context) {

        Intent intent = new Intent(context, SystemNotificationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    /**
     * False for the first load. Once commit succeeds it is true, and later fetches skip the
     * full-screen loading and error states.
     */
    private boolean refreshList;
    private SystemNotificationAdapter mSystemNotificationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.system_notification_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.statuslayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Draws a thin divider between rows, its height converted from dp to pixels.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new SystemNotificationApi())
                .request(new HttpCallback<HttpData<List<SystemNotificationApi.Bean>>>(this) {
                    @Override
                    public void onStart(Call call) {
                        // A first load shows the StatusLayout loading state. A reload keeps the
                        // callback's default start handling, so the current list is not swapped
                        // for a loading view.
                        if (refreshList) {
                            super.onStart(call);
                        } else {
                            showLoading();
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        // On a first load nothing is ended here, because showList or showError
                        // replaces the loading state instead.
                        if (refreshList) {
                            super.onEnd(call);
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<List<SystemNotificationApi.Bean>> result) {
                        List<SystemNotificationApi.Bean> list = result.getData();
                        showList(list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On a first load, a failure shows the error state, and its retry action
                        // calls initData again with refreshList still false.
                        if (refreshList) {
                            super.onFail(e);
                        } else {
                            refreshList = false;
                            showError(listener -> {
                                initData();
                            });

                        }
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    private void showList(List<SystemNotificationApi.Bean> list) {
        // A null or empty result shows the empty state and returns before any adapter is created
        // or changed.
        if (list == null || list.size() == 0) {
            showEmpty();
            return;
        }
        showComplete();
        if (mSystemNotificationAdapter == null) {
            mSystemNotificationAdapter = new SystemNotificationAdapter(list);
            mRecyclerView.setAdapter(mSystemNotificationAdapter);
        } else {
            mSystemNotificationAdapter.setList(list);
        }
        // The click captures this call's list, so position indexes the rows passed in here. The
        // listener is replaced on every call.
        mSystemNotificationAdapter.setOnItemClickListener((adapter, view, position) -> {
            memberTypeSelectDialog(list.get(position));
        });
    }

    private void memberTypeSelectDialog(SystemNotificationApi.Bean bean) {
        // Index 0 starts selected. The chosen index is sent as the type in commit, and cancelling
        // sends nothing.
        new MemberTypeSelectDialog.Builder(this)
                .setList()
                .setSingleSelect()
                .setSelect(0)
                .setListener(new MemberTypeSelectDialog.OnListener<Integer>() {
                    @Override
                    public void onSelected(BaseDialog dialog, Integer select) {
                        commit(bean, select);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void commit(SystemNotificationApi.Bean bean, int status) {
        // A null entry only shows a toast; no request is made.
        if (bean == null) {
            toast("数据错误");
            return;
        }
        EasyHttp.post(this)
                .api(new FamilyMemberAgreeApplyApi()
                        .setFamilyId(bean.getFamilyId())
                        .setMemberId(bean.getMemberId())
                        .setType(status))
                .request(new HttpCallback<HttpData<List<SystemNotificationApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SystemNotificationApi.Bean>> result) {
                        // Setting the flag before reloading makes the new fetch use the callback's
                        // default progress and error handling instead of the full-screen states.
                        refreshList = true;
                        initData();
                    }
                });
    }

}
