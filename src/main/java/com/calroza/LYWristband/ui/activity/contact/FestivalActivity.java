/*
 * Lists festival and birthday reminder messages of type 4 from MessageDataApi, 12 per page, in a
 * vertical RecyclerView. The first load sorts page 1 by its sort field, shows it and scrolls to
 * the last item. Pulling down at the top (up-fetch) asks for the next page and inserts it above
 * the current items; page goes back on failure, and up-fetch stops once a page comes back empty.
 * Tapping an item builds a birthday or holiday page link, queues a dialog for it through
 * PopupQueue unless a global switch blocks it, and marks the item read in the list.
 */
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
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.other.LinkRouter;
import com.calroza.LYWristband.ui.adapter.message.FestivalMessageAdapter;
import com.calroza.LYWristband.utils.IdUtils;
import com.calroza.LYWristband.ui.popup.PopupQueue;
import com.calroza.LYWristband.ui.popup.PopupTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class FestivalActivity extends AppActivity {

    private RecyclerView recyclerView;
    private FestivalMessageAdapter adapter;
    /**
     * 1-based page number. loadNextPage raises it before the request, and a failed load-more
     * lowers it again so the same page is asked for next time.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, FestivalActivity.class);
        // Starting an activity from a non-activity context such as an application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.festival_activity;
    }

    @Override
    public void initData() {
        loadMessages(false);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * With an offset of 0, the last item is placed as near the top edge as the list allows,
     * showing the end of the list.
     */
    private void scrollListToEnd() {
        if (adapter == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(lastItemPosition(), 0);
    }

    private int lastItemPosition() {
        // With getHeaderLayoutCount() returning 0 and 12 items in getData(), this gives position 11.
        return adapter.getHeaderLayoutCount() + adapter.getData().size() - 1;
    }

    private void showMessages(boolean isLoadMore, MessageDataApi.Bean response) {
        // Sorts ascending by getSort within the page that just arrived only; pages already in the
        // adapter are not re-sorted together with it.
        Collections.sort(response.getList(), (o1, o2) -> {
            if (o1.getSort() > o2.getSort()) {
                return 1;
            }

            if (o1.getSort() < o2.getSort()) {
                return -1;
            }
            return 0;
        });

        // The first non-empty reply creates the adapter and turns on up-fetch. Later load-more
        // pages go in at index 0, and any other load replaces the whole list.
        if (adapter == null) {
            adapter = new FestivalMessageAdapter(response.getList());
            adapter.getUpFetchModule().setOnUpFetchListener(() -> loadNextPage());
            adapter.getUpFetchModule().setUpFetchEnable(true);
            recyclerView.setAdapter(adapter);
        } else if (isLoadMore) {
            adapter.addData(0, response.getList());
        } else {
            adapter.setList(response.getList());
        }

        // The click listener is set again on every call and replaces the previous one.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    private void loadMessages(boolean isLoadMore) {
        // Marks the up-fetch as in progress; the reply clears it on failure or on non-empty data.
        if (adapter != null && isLoadMore) {
            adapter.getUpFetchModule().setUpFetching(true);
        }

        int type = 4;

        EasyHttp.post(this)
                .api(new MessageDataApi().setDid(0L).setType(type).setPage(page).setPageSize(12))
                .request(new OnHttpListener<HttpData<MessageDataApi.Bean>>() {
                    @Override
                    public void onFail(Exception e) {
                        // On failure the exception message is shown as a toast, whether this was
                        // the first load or a load-more.
                        ToastUtils.showShort(e.getMessage());
                        if (isLoadMore) {
                            page--;
                            if (adapter != null) {
                                adapter.getUpFetchModule().setUpFetching(false);
                            }
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<MessageDataApi.Bean> data) {
                        // Null or empty data on the first load replaces the adapter with an empty
                        // one showing the placeholder. On a load-more it only calls setUpFetchEnable(false), and
                        // page is not rolled back.
                        if (data == null || data.getData() == null || data.getData().getList() == null || data.getData().getList().size() == 0) {
                            if (!isLoadMore) {
                                adapter = new FestivalMessageAdapter(new ArrayList<>());
                                recyclerView.setAdapter(adapter);
                                adapter.setEmptyView(createEmptyView("暂无数据"));
                            } else {
                                adapter.getUpFetchModule().setUpFetchEnable(false);
                            }
                            return;
                        }


                        // The fetching flag is cleared before the new page is shown.
                        if (adapter != null) {
                            adapter.getUpFetchModule().setUpFetching(false);
                        }

                        showMessages(isLoadMore, data.getData());
                        // Only the first load jumps to the end. A load-more leaves the scroll
                        // position to the adapter.
                        if (!isLoadMore) {
                            scrollListToEnd();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    private void loadNextPage() {
        page++;
        loadMessages(true);
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter's data, not from the adapter passed in by the listener.
        openMessage(this.adapter.getData(), position);
    }

    private void openMessage(List<MessageDataApi.Bean.MsgListDTO> beans, int position) {
        if (beans == null) {
            return;
        }

        // The click position indexes getData() directly, with no header count subtracted.
        MessageDataApi.Bean.MsgListDTO bean = beans.get(position);
        if (bean == null) {
            return;
        }
        String url;
        // A nonzero birthdayId picks the birthday reminder page and anything else the holiday
        // page. Both links carry the message id as m_id.
        if (bean.getBirthdayId() != 0) {
            url = "https://h5.app.example/#/remind/birthday?m_id=" + bean.getId();
        } else {
            url = "https://h5.app.example/#/remind/holiday?m_id=" + bean.getId();
        }

        showBirthdayDialog(url, IdUtils.toLong(bean.getId()));

        if (adapter != null) {
            // Marks the item read only in the local list and redraws that row; no request is sent
            // here.
            bean.setRead(1);
            adapter.setData(position, bean);
        }
    }

    private void showBirthdayDialog(String url, long msgId) {
        // When the switch reports true, no dialog is queued.
        if (SwitchInfoEntity.getInstance().isFestivalBirthdayDialog()) {
            return;
        }

        BaseDialog dialog = new FestivalBirthdayDialog.Builder(this)
                .withContext(this)
                .withUrl(url)
                .withCallback(content -> {
                    // Whatever content the dialog hands back is opened through LinkRouter.
                    LinkRouter.open(content);
                }).create()
                ;

        com.calroza.LYWristband.ui.popup.DialogPopup listener = new com.calroza.LYWristband.ui.popup.DialogPopup<>(this, dialog);

        // The dialog is wrapped as a DIALOG task with the message id and priority 1, then added to
        // the queue.
        PopupTask.builder()
                .setId(msgId)
                .setPriority(1)
                .setType(com.calroza.LYWristband.ui.popup.PopupType.DIALOG)
                .setPopup(listener)
                .build()
                .enqueue();


        // Asks the queue for this activity to display its next pending popup, which may not be the
        // one just added.
        PopupQueue.with(this).showNext();
    }

    private View createEmptyView(String text) {
        // Inflated with recyclerView as the parent but not attached to it, so the layout params
        // apply while the adapter adds the view itself.
        View emptyView = getLayoutInflater().inflate(R.layout.message_empty, recyclerView, false);
        TextView t = emptyView.findViewById(R.id.tv_msg);
        t.setText(text);
        return emptyView;
    }

}
