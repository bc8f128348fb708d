/*
 * Shows the message history for one device id as a vertical list and loads older pages when the
 * user pulls up, with a call button for the contact. start puts did, nickname and phone into the
 * intent, and initData reads them back and requests the first page. requestMsgList posts
 * MessageDataApi using the shared page counter. On success, setData either builds the adapter or
 * merges the rows, and the adapter's up-fetch listener advances page and calls
 * requestMsgList(true) again. Tapping a row opens MessageMapActivity with the nickname, the phone
 * and that row's msg text.
 */
package com.calroza.LYWristband.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.message.MessageAdapter;
import com.calroza.LYWristband.ui.dialog.MessageCallDialog;

import java.util.ArrayList;

public class MessageActivity extends AppActivity {
    private static final String INTENT_KEY_IN_NICKNAME = "nickname";
    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_DID = "did";

    /**
     * A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added only in that case.
     */
    public static void start(Context context, int did, String nickname, String phone) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 只知道 did 时（推送、应用内链接）：昵称和电话为空
     */
    public static void start(Context context, long did) {
        // The cast keeps the low 32 bits of did, so ids within int range pass unchanged. The empty
        // nickname later becomes the screen title.
        start(context, (int) did, "", "");
    }


    private RecyclerView mRecyclerView;
    private MessageAdapter mMessageAdapter;
    /**
     * A 1-based page index shared by every request. The up-fetch listener increments it before
     * each older-page request, and a failed up-fetch decrements it again, so the next pull asks
     * for the same page.
     */
    private int page = 1;
    private String nickname;
    private String phone;
    private int did;

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView=findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setOnClickListener(R.id.btn_call);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_call:
                callDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData() {
        nickname = getString(INTENT_KEY_IN_NICKNAME);
        setTitle(nickname);
        phone = getString(INTENT_KEY_IN_PHONE);
        did = getInt(INTENT_KEY_IN_DID);
        requestMsgList(false);
    }

    private void requestMsgList(boolean upFetch) {
        // Marks the up-fetch module busy while a request is in flight. On the very first call no
        // adapter exists yet, so this step is skipped.
        if (mMessageAdapter != null){
            mMessageAdapter.getUpFetchModule().setUpFetching(true);
        }
        EasyHttp.post(this)
                .api(new MessageDataApi().setDid(did).setType(1).setPage(page))
                .request(new OnHttpListener<HttpData<MessageDataApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MessageDataApi.Bean> result) {
                        if (mMessageAdapter != null) {
                            mMessageAdapter.getUpFetchModule().setUpFetching(false);
                        }
                        if (upFetch && (result == null || result.getData() == null || result.getData().getList() == null || result.getData().getList().size() == 0)) {
                            // No older page: the list stays, up-fetch stops.
                            mMessageAdapter.getUpFetchModule().setUpFetchEnable(false);
                        } else if (result == null || result.getData() == null || result.getData().getList() == null || result.getData().getList().size() == 0){

                            // A non-up-fetch load with no rows lands here. A new empty adapter
                            // replaces any existing one and shows the empty layout. It gets no
                            // up-fetch listener, so no older page is requested from it.
                            mMessageAdapter = new MessageAdapter(new ArrayList<>());
                            mRecyclerView.setAdapter(mMessageAdapter);
                            mMessageAdapter.setEmptyView(getEmptyDataView());
                        }else {
                            if (mMessageAdapter != null) {
                                // Once an adapter exists, any page with data keeps up-fetch
                                // on, so further older pages can still be requested.
                                mMessageAdapter.getUpFetchModule().setUpFetchEnable(true);
                            }
                            // A first load then jumps to the newest row. An up-fetch does not
                            // scroll, so the older rows inserted at the top do not move the view
                            // to the end.
                            setData(upFetch, result.getData());
                            if (!upFetch) {
                                scrollToBottom();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.showShort(e.getMessage());
                        if (mMessageAdapter != null) {
                            mMessageAdapter.getUpFetchModule().setUpFetching(false);
                        }
                        if (upFetch) {
                            // Undo the increment made by the up-fetch listener before this
                            // request, e.g. a failed request for page 3 leaves page at 2.
                            page--;
                        }
                    }
                });
    }

    /**
     * On the first data it creates the adapter and the up-fetch wiring. After that, an up-fetched
     * (older) page is inserted at index 0 and a normal reload replaces the whole list. The
     * item-click listener is set again on every call, replacing the previous one.
     */
    private void setData(boolean upFetch, MessageDataApi.Bean data) {
        if (mMessageAdapter == null) {
            mMessageAdapter = new MessageAdapter(data.getList());
            // This listener drives paging. When the up-fetch module triggers it, page advances
            // first, so the request asks for the next older page.
            mMessageAdapter.getUpFetchModule().setOnUpFetchListener(() -> {
                page++;
                requestMsgList(true);
            });
            mMessageAdapter.getUpFetchModule().setUpFetchEnable(true);
            mRecyclerView.setAdapter(mMessageAdapter);
        } else {
            if (upFetch) {
                mMessageAdapter.addData(0, data.getList());
            } else {
                mMessageAdapter.setList(data.getList());
            }
        }
        mMessageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Rows are cast to MsgListDTO, the element type of the MessageDataApi.Bean list.
                // Only its msg text is passed on to the map screen.
                MessageDataApi.Bean.MsgListDTO msgListDTO = (MessageDataApi.Bean.MsgListDTO) adapter.getItem(position);
                MessageMapActivity.start(MessageActivity.this,nickname,phone,msgListDTO.getMsg());
            }
        });
    }
    /**
     * Inflated with the RecyclerView as parent but not attached (false), so it gets the list's
     * layout params while the adapter decides when to show it.
     */
    private View getEmptyDataView() {
        return getLayoutInflater().inflate(R.layout.message_empty, mRecyclerView, false);
    }
    /**
     * 打电话弹窗
     */
    private void callDialog() {
        // The dialog is prefilled with the phone number from the intent. It dials the mobile value
        // that the dialog reports back, not the field directly.
        new MessageCallDialog.Builder(getActivity())
                .setMobile(phone)
                .setListener((dialog, mobile) -> call(mobile))
                .show();
    }

    /**
     * 发起打电话动作
     */
    private void call(String mobile) {
        PhoneUtils.dial(mobile);
    }

    private void scrollToBottom() {
        // Before any adapter exists there is nothing to scroll to. Otherwise the last data row is
        // brought into view with zero offset.
        if (mMessageAdapter == null) {
            return;
        }
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(getBottomDataPosition(), 0);
    }

    /**
     * 获取聊天底部的位置
     */
    private int getBottomDataPosition() {
        // Header views come before data rows in the adapter, so the last row's position is headers
        // plus rows minus one. For example, 1 header and 20 rows gives 20. With no header and no
        // rows the result is -1.
        return mMessageAdapter.getHeaderLayoutCount() + mMessageAdapter.getData().size() - 1;
    }
}
