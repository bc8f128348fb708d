/*
 * Lets the user switch health-monitor notifications on or off, both through one master switch and
 * per device, for a family picked from a dialog. initData sets the master switch from the launch
 * extra and loads the device list for the current familyId. setData builds the adapter or refills
 * it, and each item toggle in it calls editRequest. Every toggle is posted to the server at once,
 * and a failed call undoes the visible change. A successful master change sets isChange, which
 * onBackPressed turns into RESULT_CHANGE so that the caller's listener is told.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.BirthMonitorSettingApi;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.api.MessageSettingApi;
import com.calroza.LYWristband.http.api.MessageSettingDeviceListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.adapter.user.MonitorNotificationManageAdapter;
import com.calroza.LYWristband.ui.dialog.FamilySelectDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;

import java.util.List;

import okhttp3.Call;

/**
 * @description: 健康提醒管理
 */
public class MonitorNotificationManageActivity extends AppActivity {
    /**
     * Result code sent back after the master switch was saved on the server. start calls the
     * listener only for this code, so a back press with no saved change calls nothing.
     */
    private static final int RESULT_CHANGE = 1;
    private static final String INTENT_KEY_IN_MONITOR_MESSAGE_NOTE = "monitor_message_note";

    /**
     * Opens the screen with the current master setting and registers a result callback. The
     * listener may be null, in which case any result is ignored.
     */
    public static void start(BaseActivity activity, int monitorMessageNote, OnListener listener) {
        Intent intent = new Intent(activity, MonitorNotificationManageActivity.class);
        intent.putExtra(INTENT_KEY_IN_MONITOR_MESSAGE_NOTE, monitorMessageNote);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }
        });
    }

    private TextView mFamilyNameTextView;
    private SwitchButton mAllSwitch;
    private RecyclerView mRecyclerView;

    /**
     * Family whose devices are listed. It stays 0 until a family is picked in the dialog, and
     * initData posts whatever value it holds.
     */
    private int familyId;
    private MonitorNotificationManageAdapter mMonitorNotificationManageAdapter;
    /**
     * Set only after a master-switch change succeeds; per-device edits never set it.
     */
    private boolean isChange;

    @Override
    protected int getLayoutId() {
        return R.layout.monitor_notification_manage_activity;
    }

    @Override
    protected void initView() {
        mFamilyNameTextView = findViewById(R.id.tv_family_name);
        mAllSwitch = findViewById(R.id.sb_all);
        mRecyclerView = findViewById(R.id.recyclerView);


        setOnClickListener(R.id.v_family_select);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();

        if (viewId == R.id.v_family_select) {
            familySelectDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before finish so that the caller's result callback sees
        // RESULT_CHANGE; otherwise the activity closes with the default result.
        if (isChange) {
            setResult(RESULT_CHANGE);
        }
        finish();
    }

    @Override
    protected void initData() {
        // An extra value of 1 means on; any other value, including a missing one, shows off. The
        // state is set while no listener is attached, so this value is not sent back to the
        // server.
        mAllSwitch.setOnCheckedChangeListener(null);
        mAllSwitch.setChecked(getInt(INTENT_KEY_IN_MONITOR_MESSAGE_NOTE) == 1);
        // From here on, each user toggle posts the new master value straight away through
        // editAllRequest.
        mAllSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
           editAllRequest(b);
        });
        // initData runs again after a family is picked and after a failed device edit, so this
        // request repeats each time. The master switch is also reset from the intent extra, which
        // editAllRequest keeps equal to the last saved value.
        EasyHttp.post(this)
                .api(new MessageSettingDeviceListApi()
                        .setFamilyId(familyId))
                .request(new HttpCallback<HttpData<MessageSettingDeviceListApi.Bean>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<MessageSettingDeviceListApi.Bean> data) {
                        // A null body or null Bean leaves the current list as it is.
                        if (data != null && data.getData() != null) {
                            setData(data.getData().getList());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * The RecyclerView is set up only while no adapter exists. Later loads pass the new list to
     * the existing adapter, so the divider decoration is not added again on every reload. A null
     * list changes nothing.
     */
    private void setData(List<MessageSettingDeviceListApi.Bean.ListDTO> list) {
        if (list == null) return;
        if (mMonitorNotificationManageAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));
            // The adapter reports each row's dto and its new checked state, and editRequest posts
            // them.
            mMonitorNotificationManageAdapter = new MonitorNotificationManageAdapter(list, (dto, isChecked) -> {
                editRequest(dto, isChecked);
            });
            mRecyclerView.setAdapter(mMonitorNotificationManageAdapter);
        } else {
            mMonitorNotificationManageAdapter.setList(list);
        }
    }

    /**
     * Status is sent as 1 for on and 2 for off. A failure reloads the list, so the switches show
     * what the server holds; isChange is not set.
     */
    private void editRequest(MessageSettingDeviceListApi.Bean.ListDTO dto, boolean isChecked) {
        EasyHttp.post(this)
                .api(new BirthMonitorSettingApi().setDid(Integer.valueOf(dto.getDid())).setMonitorNoticeStatus(isChecked ? 1 : 2))

                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData data) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        initData();
                    }
                });
    }

    /**
     * Posts the master value as 1 for on and 2 for off. On success the intent extra is overwritten
     * with the same 1 or 2, so a later initData shows the saved state. For example, after a saved
     * 2 the == 1 test in initData shows off.
     */
    private void editAllRequest(boolean isChecked) {
        EasyHttp.post(this)
                .api(new MessageSettingApi()
                        .setMonitorMessageNote(isChecked ? 1 : 2)
                )
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData data) {
                        isChange = true;
                        getIntent().putExtra(INTENT_KEY_IN_MONITOR_MESSAGE_NOTE, isChecked ? 1 : 2);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The listener is removed while the switch is put back. Otherwise
                        // setChecked would fire editAllRequest again and post the reverted value.
                        // The listener is then reattached the same way as in initData.
                        mAllSwitch.setOnCheckedChangeListener(null);
                        mAllSwitch.setChecked(!isChecked);
                        mAllSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                            editAllRequest(b);
                        });
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    /**
     * Shows a single-select family picker with item 0 preselected. Picking a family shows its
     * name, stores its id and reruns initData, which reloads the device list for that family.
     * Cancel leaves everything as it was.
     */
    private void familySelectDialog() {
        new FamilySelectDialog.Builder(this)
                .setSingleSelect()
                .setSelect(0)
                .setListener(new FamilySelectDialog.OnListener<FamilyListApi.Bean>() {
                    @Override
                    public void onSelected(BaseDialog dialog, FamilyListApi.Bean item) {
                        mFamilyNameTextView.setText(item.getFamilyName());
                        familyId = item.getFamilyId();
                        initData();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * Callback for the screen that opened this one; onChange runs only when the activity ended
     * with RESULT_CHANGE.
     */
    public interface OnListener {
        void onChange();
    }
}
