/*
 * Message screen that lists device entries and other notices in one multi-type list. Each time the
 * fragment resumes it requests the message index over HTTP, showing the loading state only on the
 * first resume. setData turns the response into list items and then either shows the empty state
 * or fills the adapter. StatusAction draws its loading, complete, error and empty states in the
 * StatusLayout returned by getStatusLayout. Both request callbacks stop the refresh layout's
 * spinner.
 */
package com.calroza.LYWristband.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.Permissions;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.TitleBarFragment;
import com.calroza.LYWristband.entity.message.MessageMultiEntity;
import com.calroza.LYWristband.http.api.MessageIndexApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.adapter.message.MessageIndexAdapter;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 消息界面
 */
public final class MessageFragment extends TitleBarFragment<MainActivity> implements StatusAction, OnRefreshListener {

    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void initView() {
        // Host for the loading, empty and error views shown through StatusAction.
        mStatusLayout = (StatusLayout) findViewById(R.id.statuslayout);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh gestures are delivered to onRefresh at the end of this class.
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // Clicks on btn_more are routed to onClick.
        setOnClickListener(R.id.btn_more);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The popup has a single settings entry, at position 0.
        if (view.getId() == R.id.btn_more) {
            new ListPopup.Builder(getActivity())
                    .setList(  "设置")
                    .setListener((ListPopup.OnListener<String>) (popupWindow, position, s) -> {
                        switch (position) {
                            case 0:
                                SettingActivity.start(getActivity());
                                break;
                        }
                    })
                    .showAsDropDown(findViewById(R.id.btn_more));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // The request runs on every resume; only the first shows the loading view, and later
        // reloads keep the current list on screen until data arrives.
        if (first) {
            // 显示加载中
            showLoading();
        }
        EasyHttp.get(this)
                .api(new MessageIndexApi())
                .request(new OnHttpListener<HttpData<MessageIndexApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MessageIndexApi.Bean> result) {
                        // The spinner is stopped in both outcomes. The complete state is shown
                        // before the null check, so a null result leaves the earlier items
                        // visible.
                        mRefreshLayout.finishRefresh();
                        // 显示加载完成
                        showComplete();
                        if (result == null) {
                            return;
                        }

                        setData(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        mRefreshLayout.finishRefresh();
                        // 显示加载错误
                        showError(view -> {
                            // 重新加载数据
                            initData();
                        });
                    }
                });
    }

    private MessageIndexAdapter mMessageIndexAdapter;

    /**
     * Device entries come first, each with item type 1; other entries follow with the item type
     * taken from their own getType, so their view type follows the response.
     */
    private void setData(MessageIndexApi.Bean data) {
        List<MessageMultiEntity> list = new ArrayList<>();
        if (data != null) {
            if (data.getDeviceList() != null) {
                for (MessageIndexApi.Bean.DeviceListDTO dto : data.getDeviceList()) {
                    MessageMultiEntity entity = new MessageMultiEntity();
                    entity.setItemType(1);
                    entity.setObj(dto);
                    list.add(entity);
                }
            }
            if(data.getOtherList() != null){
                for (MessageIndexApi.Bean.OtherListDTO dto : data.getOtherList()) {
                    MessageMultiEntity entity = new MessageMultiEntity();
                    entity.setItemType(dto.getType());
                    entity.setObj(dto);
                    list.add(entity);
                }
            }
        }

        // With no items, the empty state is shown and the adapter keeps whatever it held before.
        if (list.size() == 0) {
            showEmpty();
            return;
        }
        // The adapter is created on the first non-empty load; later loads replace its list.
        if(mMessageIndexAdapter == null){
            mMessageIndexAdapter = new MessageIndexAdapter(list);
            mRecyclerView.setAdapter(mMessageIndexAdapter);
        }else{
            mMessageIndexAdapter.setList(list);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Permissions("android.permission.CAMERA")
    private void requestPermission() {
        toast("获取摄像头权限成功");
    }


    /**
     * 刷新监听
     */

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initData();
    }

    /**
     * Supplies the view that showLoading, showComplete, showError and showEmpty draw into.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
