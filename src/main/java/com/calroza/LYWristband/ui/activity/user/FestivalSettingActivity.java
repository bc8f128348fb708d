/*
 * Shows and edits festival reminder settings fetched from the server: a global on/off switch, a
 * lead-time label and a list of festivals with an add button in a footer. loadFestivals fetches
 * the data and bindBean pushes it into the views, building the adapter once and only swapping its
 * list on later loads. Changing the switch or the lead time posts a FestivalAllApi request, and on
 * success the screen's result is set to RESULT_OK. Adding a custom reminder posts and then reloads
 * the list, scrolling to the last item. Item actions post a FestivalEditApi request.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FestivalAddApi;
import com.calroza.LYWristband.http.api.FestivalAllApi;
import com.calroza.LYWristband.http.api.FestivalEditApi;
import com.calroza.LYWristband.http.api.FestivalListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.user.FestivalAdapter;
import com.calroza.LYWristband.ui.dialog.FestivalSettingAddRemindDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FestivalSettingActivity extends AppActivity implements StatusAction {

    /**
     * Opens the screen for a result. The listener is skipped when null and runs only on RESULT_OK,
     * which only a successful submitAllApi sets; adding or editing items alone does not trigger
     * it.
     */
    public static void start(BaseActivity context, OnResultListener listener) {
        context.startActivityForResult(new Intent(context, FestivalSettingActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult();
            }
        });
    }


    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SwitchButton switchButton;
    private TextView reminderPeriodText;
    private FestivalAdapter adapter;

    /**
     * The wheel dialog's selected position indexes this list directly, and indexOfPeriod maps the
     * label back to an index, so each entry must keep the exact "提前N天" form that bindBean
     * produces.
     */
    private List<String> periodOptions = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.festival_setting_activity;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.statuslayout);
        recyclerView = findViewById(R.id.recyclerView);
        switchButton = findViewById(R.id.sb_switch);
        reminderPeriodText = findViewById(R.id.tv_reminder_period);
        // Clicks on this view reach onClick and open the lead-time picker.
        setOnClickListener(R.id.v_reminder_period);
    }

    @Override
    public void initData() {
        periodOptions.add("提前30天");
        periodOptions.add("提前15天");
        periodOptions.add("提前7天");
        periodOptions.add("提前3天");
        periodOptions.add("提前2天");
        periodOptions.add("提前1天");
        // The first load passes false, so no scroll happens on entry.
        loadFestivals(false);
    }

    /**
     * isAddConfig is true only after a successful add and is forwarded to bindBean to scroll to
     * the end. If the result or its data is null, neither bindBean nor showComplete runs.
     */
    private void loadFestivals(boolean isAddConfig) {
        GetRequest request = EasyHttp.get(this);
        request.api(new FestivalListApi()).request(new HttpCallback<HttpData<FestivalListApi.Bean>>(this) {

            @Override
            public void onStart(Call call) {
                showLoading();
            }

            @Override
            public void onSucceed(HttpData<FestivalListApi.Bean> result) {
                if (result != null&&result.getData()!=null) {
                    bindBean(result.getData(),isAddConfig);
                    showComplete();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Retry reloads the list with isAddConfig false.
                showError(this::reloadData);
            }

            private void reloadData(StatusLayout statusLayout) {
                loadFestivals(false);
            }

        });
    }


    private void bindBean(FestivalListApi.Bean bean, boolean isAddConfig) {
        // The listener is detached while the server value is applied, so setChecked does not call
        // onSwitchChanged and post the same value back.
        switchButton.setOnCheckedChangeListener(null);
        // The server uses 1 for on; onSwitchChanged sends 1 for on and 2 for off.
        switchButton.setChecked(bean.getFestivalRemind() == 1);
        switchButton.setOnCheckedChangeListener(this::onSwitchChanged);
        // For example, a value of 7 gives "提前7天", which matches a periodOptions entry; a value not
        // in the list leaves the picker preselecting index 0.
        reminderPeriodText.setText(String.format("提前%s天", bean.getFestivalDateRemind()));
        // Layout manager, divider, adapter and footer are set up only on the first bind, so
        // reloads do not stack extra dividers or footers.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            int lineColor = getResources().getColor(R.color.F1F1F1);
            recyclerView.addItemDecoration(new RecycleViewDivider(this, 0,
                    ConvertUtils.dp2px(0.69f),
                    lineColor));
            adapter = new FestivalAdapter(bean.getList(), this::onItemAction);
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.festival_setting_footer, recyclerView, false);
            // The activity handles the footer's add button in onClick under R.id.tv_add.
            footerView.findViewById(R.id.tv_add).setOnClickListener(this);
            adapter.addFooterView(footerView);
            recyclerView.setAdapter(adapter);
        } else{
            adapter.setList(bean.getList());
        }

        if(isAddConfig){
            scrollToLastItem();
        }

    }

    private void onSwitchChanged(SwitchButton button, boolean isChecked) {
        // Only the remind flag is set on the request; the lead time is sent separately from the
        // picker.
        submitAllApi(new FestivalAllApi().setFestivalRemind(isChecked ? 1 : 2));
    }

    /**
     * The adapter's action code is passed on unchanged as the edit status.
     */
    private void onItemAction(FestivalListApi.Bean.ListDTO item, int action) {
        editFestival(item, action);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_add:
                showAddRemindDialog();
                break;
            case R.id.v_reminder_period:
                showPeriodPicker();
                break;
        }
    }

    private void showPeriodPicker() {
        new WheelSingleDialog.Builder(this)
                .setTitle("提前提醒周期")
                .setList(periodOptions)
                .setSelect(indexOfPeriod(reminderPeriodText.getText().toString()))
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        try {
                            String selectedOption = FestivalSettingActivity.this.periodOptions.get(position);
                            reminderPeriodText.setText(selectedOption);
                            // Strips the prefix and suffix to get the number, for example "提前15天"
                            // becomes "15" and then 15.
                            String numberStr = selectedOption.replace("提前", "").replace("天", "");
                            int dateRemind = Integer.parseInt(numberStr);
                            submitAllApi(new FestivalAllApi().setFestivalDateRemind(dateRemind));
                        } catch (NumberFormatException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }


    private void showAddRemindDialog() {
        new FestivalSettingAddRemindDialog.Builder(getContext())
                .setTitle("添加自定义提醒")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setOnConfirmListener(new FestivalSettingAddRemindDialog.RemindConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String name, String date) {
                        // The entered name and date go to the server as given.
                        addFestival(name, date);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void addFestival(String name, String date) {
        PostRequest request = EasyHttp.post(this);
        request.api(new FestivalAddApi().setTitle(name).setDate(date))
                .request(new OnHttpListener<HttpData>() {

                    @Override
                    public void onSucceed(HttpData data) {
                        // Reloads the full list and scrolls so the last item is visible.
                        loadFestivals(true);
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("操作失败，请重试");
                    }
                });
    }

    private void editFestival(FestivalListApi.Bean.ListDTO item, int action) {
        PostRequest request = EasyHttp.post(this);
        // Sends the adapter's action code as status along with the item's id.
        request.api(new FestivalEditApi().setStatus(action).setId(item.getId())).request(new OnHttpListener<HttpData>() {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData data) {
                // action 3 removes the item from the list
                if (action == 3) {
                    // Status 3 deletes the row locally without reloading. Other codes leave the
                    // local list unchanged.
                    adapter.remove(item);
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.showShort("操作失败，请重试");
            }
        });


    }

    private int getLastItemPosition() {
        // Adds adapter.getHeaderLayoutCount() to the data size minus one. For example, a count of 1 with 4 items gives
        // position 4.
        return adapter.getHeaderLayoutCount() + adapter.getData().size() - 1;
    }

    /**
     * Does nothing before the first bind. The cast relies on the LinearLayoutManager that bindBean
     * installs.
     */
    private void scrollToLastItem() {
        if (adapter == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An offset of 0 aligns the last item with the top of the list.
        layoutManager.scrollToPositionWithOffset(getLastItemPosition(), 0);

    }


    private void submitAllApi(FestivalAllApi api) {
        PostRequest request = EasyHttp.post(this);
        request.api(api).request(new OnHttpListener<HttpData>() {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData data) {
                // This is the result that start's callback checks before calling the listener.
                setResult(RESULT_OK);
            }

            @Override
            public void onFail(Exception e) {
                LogUtils.e(e);
                ToastUtils.showShort("操作失败，请重试");
            }
        });

    }

    /**
     * Linear search by exact text. With no match it returns 0, which selects the first option,
     * "提前30天".
     */
    private int indexOfPeriod(String period) {
        for (int i = 0; i < periodOptions.size(); i++) {
            if (periodOptions.get(i).equals(period)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the StatusLayout that this class declares through StatusAction.
        return statusLayout;
    }

    /**
     * Called by start when the screen finishes with RESULT_OK.
     */
    public interface OnResultListener {
        void onResult();
    }
}
