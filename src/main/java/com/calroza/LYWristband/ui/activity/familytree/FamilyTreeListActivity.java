/*
 * Lists the user's family trees, opens one on tap and offers a button to add a new tree. The list
 * is fetched on every onResume, so trees added, renamed or deleted in other screens show up on
 * return; the loading state appears only until a fetch succeeds. Results drive a StatusLayout: an
 * empty list shows a custom empty view inflated once into it, a failure shows the error state, and
 * otherwise the adapter is filled. The overridden state methods hide that extra view first, so it
 * cannot stay over another state.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyTreeListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.familytree.FamilyTreeListAdapter;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.calroza.LYWristband.widget.StatusLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;

import java.util.List;

import okhttp3.Call;

/**
 * 描    述：家庭图谱列表页面
 */
public class FamilyTreeListActivity extends AppActivity implements StatusAction {

    private RecyclerView recyclerView;
    private final static String EXTRA_FROM = "from";
    /**
     * Set from the extras in onResume and passed on to FamilyTreeAddActivity.
     */
    private String from;

    private FamilyTreeListAdapter adapter;

    //loading状态
    private boolean loading=true;

    @Log
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, FamilyTreeListActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_tree_list_activity;
    }

    @Override
    public void initView() {
        inject2State(findViewById(R.id.v_state));
        recyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager ln = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(ln);
        // Draws a 0.69 dp line in colour F1F1F1 between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add) {
            FamilyTreeAddActivity.start(this, this.from, () -> {
                refreshList();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        from = getString(EXTRA_FROM);
        EasyHttp.get(this).api(new FamilyTreeListApi()).request(new com.hjq.http.listener.HttpCallback<HttpData<List<FamilyTreeListApi.Bean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<FamilyTreeListApi.Bean>> data) {
                loading = false;
                // A null list and an empty list are both treated as empty.
                if(data.getData() == null||data.getData().size() == 0){
                    setEmptyLayout(R.layout.family_tree_empty_layout);
                    showEmpty();
                }else{
                    renderList(data.getData());
                    showComplete();
                }

            }

            @Override
            public void onStart(Call call) {
                // loading turns false only on success, so the spinner appears before the first
                // successful fetch and again after failures, while later refreshes keep the
                // current content on screen.
                if(loading){
                    showLoading();
                }
            }

            @Override
            public void onFail(Exception e) {
                // showError hides the custom empty view before showing the error state.
                showError();
            }

            @Override
            public void onEnd(Call call) {
            }
        });

    }

    /**
     * The adapter is created on the first non-empty result; later results swap their data into the
     * same adapter.
     */
    private void renderList(List<FamilyTreeListApi.Bean> list){
        if (adapter == null) {
            adapter = new FamilyTreeListAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }

        // The listener is replaced on each render so that it captures this list, and a tapped
        // position indexes the same data the adapter was given.
        adapter.setOnItemClickListener((_adapter, view, position) -> {
            onItemClick(list, _adapter, view, position);
        });
    }

    private void onItemClick(List<FamilyTreeListApi.Bean> data, BaseQuickAdapter adapter, View itemView, int position) {
        FamilyTreeListApi.Bean bean = data.get(position);
        // The tree's family auth value is passed on, so the tree screen receives the same
        // permission level this list was given.
        FamilyTreeActivity.startActivity(this, bean.getFamilyTreeId(), bean.getFamilyTreeName(), bean.getFamilyId(), bean.getFamilyName(), bean.getFamilyAuth());
    }

    private void refreshList(){
        this.initData();
    }

    // 状态布局：加载中、出错用 StatusLayout 自带的提示，空数据用 setEmptyLayout 给的布局
    private StatusLayout statusLayout;
    private View emptyView;

    /**
     * The view must be a StatusLayout or the cast throws; getStatusLayout returns null until this
     * runs.
     */
    private void inject2State(View view) {
        statusLayout = (StatusLayout) view;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Inflates only once, so a later call with a different id is ignored. statusLayout is given as
     * parent for layout params only, and the view is added by hand.
     */
    private void setEmptyLayout(int layoutId) {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(layoutId, statusLayout, false);
            statusLayout.addView(emptyView);
        }
    }

    @Override
    public void showEmpty() {
        // Before the custom view exists, the default empty state of StatusAction is used.
        if (emptyView == null) {
            StatusAction.super.showEmpty();
            return;
        }
        // The built-in states are cleared first, then the custom view is shown and raised above
        // the other children.
        StatusAction.super.showComplete();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.bringToFront();
    }

    @Override
    public void showComplete() {
        hideEmpty();
        StatusAction.super.showComplete();
    }

    @Override
    public void showLoading() {
        hideEmpty();
        StatusAction.super.showLoading();
    }

    private void showError() {
        hideEmpty();
        showError(null);
    }

    /**
     * Does nothing until the empty view has been inflated.
     */
    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
