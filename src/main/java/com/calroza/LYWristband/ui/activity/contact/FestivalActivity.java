package com.calroza.LYWristband.ui.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.SwitchInfoEntity;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.FestivalBirthdayDialog;
import com.ly.library_base.BaseDialog;
import com.wristband.app.base.BaseActivity;
import com.wristband.app.router.LinkRouter;
import com.wristband.app.ui.adapter.message.FestivalMessageAdapter;
import com.wristband.app.util.IdUtils;
import com.wristband.popup.PopupQueue;
import com.wristband.popup.PopupTask;

import d.g.a.b.a.r;
import d.r.c.h_2;
import d.r.c.r.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class FestivalActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FestivalMessageAdapter adapter;
    /**
     * Pages are 1-based. page is raised before a load-more request and lowered again on failure,
     * so the next attempt asks for the same page.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, FestivalActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int L0() {
        return R.layout.festival_activity;
    }

    @Override
    public void O0() {
        loadMessages(false);
    }

    @Override
    public void R0() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void scrollListToEnd() {
        if (adapter == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(lastItemPosition(), 0);
    }

    private int lastItemPosition() {
        // With d0() returning 0 and 12 items in Q(), this gives position 11.
        return adapter.d0() + adapter.Q().size() - 1;
    }

    private void showMessages(boolean isLoadMore, MessageDataApi.Bean response) {
        // The page is sorted in place in ascending getSort() order. Collections.sort is stable, so
        // equal values keep their server order.
        Collections.sort(response.getMsgList(), (o1, o2) -> {
            if (o1.getSort() > o2.getSort()) {
                return 1;
            }

            if (o1.getSort() < o2.getSort()) {
                return -1;
            }
            return 0;
        });

        if (adapter == null) {
            adapter = new FestivalMessageAdapter(response.getMsgList());
            adapter.t0().a(() -> loadNextPage());
            adapter.t0().g(true);
            recyclerView.setAdapter(adapter);
        } else if (isLoadMore) {
            adapter.k(0, response.getMsgList());
        } else {
            adapter.x1(response.getMsgList());
        }

        // The click listener is set again after every load; each call replaces the previous one.
        adapter.G1((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    private void loadMessages(boolean isLoadMore) {
        if (adapter != null && isLoadMore) {
            adapter.t0().h(true);
        }

        // The type, did 0 and page size 12 are fixed for every page of this screen.
        int type = 4;

        h_2.k(this)
                .e(new MessageDataApi().setDid(0L).setType(type).setPage(page).setPageSize(12))
                .G(new e_2<HttpData<MessageDataApi.Bean>>() {
                    @Override
                    public void w0(Exception e) {
                        ToastUtils.V(e.getMessage());
                        if (isLoadMore) {
                            page--;
                        }
                    }

                    @Override
                    public void C(HttpData<MessageDataApi.Bean> data) {
                        // Null or empty data on the first load replaces the adapter with an empty
                        // one showing the placeholder. On a load-more it only calls g(false), and
                        // page is not rolled back.
                        if (data == null || data.getData() == null || data.getData().getMsgList() == null || data.getData().getMsgList().size() == 0) {
                            if (!isLoadMore) {
                                adapter = new FestivalMessageAdapter(new ArrayList<>());
                                recyclerView.setAdapter(adapter);
                                adapter.i1(createEmptyView("暂无数据"));
                            } else {
                                adapter.t0().g(false);
                            }
                            return;
                        }


                        if (adapter != null) {
                            adapter.t0().h(false);
                        }

                        showMessages(isLoadMore, data.getData());
                        // Only the first page scrolls to the end, which shows the item with the
                        // highest sort value.
                        if (!isLoadMore) {
                            scrollListToEnd();
                        }
                    }

                    @Override
                    public void a0(Call call) {
                    }
                });
    }

    private void loadNextPage() {
        page++;
        loadMessages(true);
    }


    private void onItemClick(r adapter, View view, int position) {
        openMessage(this.adapter.Q(), position);
    }

    private void openMessage(List<MessageDataApi.Bean.MsgListDTO> beans, int position) {
        if (beans == null) {
            return;
        }

        MessageDataApi.Bean.MsgListDTO bean = beans.get(position);
        if (bean == null) {
            return;
        }
        String url;
        // A non-zero birthdayId opens the birthday page, otherwise the holiday page. Both pass the
        // message id as m_id.
        if (bean.getBirthdayId() != 0) {
            url = "https://h5.app.example/#/remind/birthday?m_id=" + bean.getId();
        } else {
            url = "https://h5.app.example/#/remind/holiday?m_id=" + bean.getId();
        }

        showBirthdayDialog(url, IdUtils.toLong(bean.getId()));

        // The message is marked read (1) only in the local list entry, which is then rebound at
        // the same position.
        if (adapter != null) {
            bean.setRead(1);
            adapter.Z0(position, bean);
        }
    }

    private void showBirthdayDialog(String url, long msgId) {
        // While this switch flag is true, no dialog is queued at all.
        if (SwitchInfoEntity.getInstance().isFestivalBirthdayDialog()) {
            return;
        }

        BaseDialog dialog = new FestivalBirthdayDialog.Builder(this)
                .withContext(this)
                .withUrl(url)
                .withCallback(content -> {
                    LinkRouter.open(content);
                }).create()
                ;

        d.l.b.a.c_2 listener = new d.l.b.a.c_2<>(this, dialog);

        // The message id is used as the popup id, at priority 1. showNext() is called right after
        // enqueue so the new popup can show immediately.
        PopupTask.builder()
                .setId(msgId)
                .setPriority(1)
                .setType(d.l.b.a.d.a_2.n)
                .setPopup(listener)
                .build()
                .enqueue();


        PopupQueue.with(this).showNext();
    }

    private View createEmptyView(String text) {
        // Inflating against recyclerView with attachToRoot false gives the view the list's layout
        // params without adding it to the list.
        View emptyView = getLayoutInflater().inflate(R.layout.message_empty, recyclerView, false);
        TextView t = emptyView.findViewById(R.id.tv_msg);
        t.setText(text);
        return emptyView;
    }

}
