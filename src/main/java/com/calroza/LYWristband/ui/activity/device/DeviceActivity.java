/*
 * Shows one wristband's settings screen. It loads the device record for the did extra and shows
 * the nickname plus either four per-feature rows or, when the device status is 2, only an
 * underlined bind link. Edits to the nickname field are saved through a delayed, tagged request,
 * so a burst of typing collapses into one call. The title's right action deletes the device after
 * a confirm dialog. The result goes back through start, which maps the result codes to OnListener
 * callbacks. A member auth of 3, which is also the default when the extra is absent, locks the
 * nickname and refuses binding, and child monitor screens re-run initData when they report back.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.device.DeviceSettingEntity;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceDelApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.blood.BloodMonitorActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartMonitorActivity;
import com.calroza.LYWristband.ui.activity.sleep.SleepMonitorActivity;
import com.calroza.LYWristband.ui.activity.temp.TempMonitorActivity;
import com.calroza.LYWristband.ui.adapter.device.DeviceSettingAdapter;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.calroza.LYWristband.widget.RecycleViewDivider;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  设备监测
 */
public class DeviceActivity extends AppActivity {

    private static final String TAG = DeviceActivity.class.getSimpleName();

    /**
     * Intent extra keys; start writes them, and initData and onClick read them back with getInt.
     */
    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_NOW_MEMBER_AUTH = "now_member_auth";

    /**
     * Result codes set by delDevice and editDevice; start's callback turns 1 into onDelSucc and 2
     * into onEditSucc, and any other code reaches the default branch and calls nothing.
     */
    private static final int RESULT_DEL = 1;
    private static final int RESULT_EDIT = 2;

    /**
     * Callbacks to the opener, run from start's result handler once this screen closes with a
     * delete or edit result.
     */
    public interface OnListener {

        //删除成功
        void onDelSucc();

        //编辑成功
        void onEditSucc();
    }

    //当前家庭成员权限
    private int nowMemberAuth;
    //设备信息
    private DeviceInfoEditApi mDeviceInfo;

    /**
     * Nickname as last loaded from the server; editDevice compares the field against it so that
     * unchanged text is not saved.
     */
    private String nickName;

    private View mPowerView;
    private TextView mNicknameEditView;
    private RecyclerView mRecyclerView;
    /**
     * Created by the first setData call and reused through setList on later reloads.
     */
    private DeviceSettingAdapter mDeviceSettingAdapter;

    private TextView mBindTextView;

    /**
     * Opens the screen for a result; a null listener means the result is ignored. Example: after a
     * confirmed delete the result code is 1, so onDelSucc runs.
     */
    public static void start(BaseActivity activity, int familyId, int nowMemberAuth, int did, OnListener listener) {
        Intent intent = new Intent(activity, DeviceActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_NOW_MEMBER_AUTH, nowMemberAuth);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            switch (resultCode) {
                case RESULT_DEL:
                    listener.onDelSucc();
                    break;
                case RESULT_EDIT:
                    listener.onEditSucc();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity;
    }

    @Override
    protected void initView() {
        mPowerView = findViewById(R.id.v_power);
        mNicknameEditView = findViewById(R.id.et_nickname);
        // Every text change ends in editDevice, including the one setData causes when it fills the
        // field; that one sends nothing because nickName already holds the same text.
        mNicknameEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.i(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.i(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i(TAG, "afterTextChanged");
                editDevice();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Divider between setting rows, 0.69dp converted to pixels, drawn in the F1F1F1 color
        // resource.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                this,
                0,
                ConvertUtils.dp2px(0.69f),
                getResources().getColor(R.color.F1F1F1))
        );
        mBindTextView = findViewById(R.id.tv_bind);
        // Underlines the bind link by setting its paint flags.
        mBindTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The rows and the bind link are routed to onClick, while the title's right action goes to
        // onRightClick.
        setOnClickListener(R.id.v_nickname, R.id.v_personal_doc, R.id.tv_bind);
    }

    @Override
    protected void initData() {
        // Defaults to 3 when the extra is missing, so an opener that omits the auth gets the
        // read-only mode.
        nowMemberAuth = getInt(INTENT_KEY_IN_NOW_MEMBER_AUTH, 3);
        // Read-only mode clears the right title text, hides the nickname icon and disables the
        // nickname field.
        if (nowMemberAuth == 3) {
            setRightTitle("");
            findViewById(R.id.iv_nickname).setVisibility(View.GONE);
            mNicknameEditView.setEnabled(false);
        }
        // Runs on first load and again from each child screen's callback; the response is kept in
        // mDeviceInfo and drawn by setData.
        EasyHttp.post(this)
                .api(new DeviceDataApi().setDid(getInt(INTENT_KEY_IN_DID)))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {

                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> result) {
                        mDeviceInfo = result.getData();
                        setData(result.getData());
                    }
                });
    }

    /**
     * Fills the screen from a loaded record; any exception is caught and logged, and a null record
     * fails on the first line before any view changes.
     */
    private void setData(DeviceInfoEditApi data) {
        try {
            // nickName must be set before setText, since setText triggers afterTextChanged and
            // editDevice needs the two to match in order to skip a save.
            nickName = data.getNickName();
            mNicknameEditView.setText(nickName);
            // Status 2 hides the power view and settings list and shows only the bind link; any
            // other status shows the list and hides the link.
            if (data.getStatus() == 2) {
                mPowerView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mBindTextView.setVisibility(View.VISIBLE);
            } else {
                mPowerView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mBindTextView.setVisibility(View.GONE);
                List<DeviceSettingEntity> entities = new ArrayList<>();
                // Row switch states: heart and temperature are off only when their sub-record
                // exists with type -1, blood pressure only when its sub-record has status 2, and
                // sleep when its value is -1. A missing sub-record shows as on. Example: a null
                // heart entry and a temperature type of -1 give heart on and temperature off.
                if (data.getDeviceIdHeart() != null) {
                    if (data.getDeviceIdHeart().getType() == -1) {
                        entities.add(new DeviceSettingEntity("心率测量", false));
                    } else {
                        entities.add(new DeviceSettingEntity("心率测量", true));
                    }
                } else {
                    entities.add(new DeviceSettingEntity("心率测量", true));
                }
                if (data.getDeviceIdTemperature() != null) {
                    if (data.getDeviceIdTemperature().getType() == -1) {
                        entities.add(new DeviceSettingEntity("体温测量", false));
                    } else {
                        entities.add(new DeviceSettingEntity("体温测量", true));
                    }
                } else {
                    entities.add(new DeviceSettingEntity("体温测量", true));
                }
                if (data.getDeviceIdBlood() != null) {
                    if (data.getDeviceIdBlood().getStatus() == 2) {
                        entities.add(new DeviceSettingEntity("血压测量", false));
                    } else {
                        entities.add(new DeviceSettingEntity("血压测量", true));
                    }
                } else {
                    entities.add(new DeviceSettingEntity("血压测量", true));
                }
                if (data.getDeviceIdSleep() == -1) {
                    entities.add(new DeviceSettingEntity("睡眠设置", false));
                } else {
                    entities.add(new DeviceSettingEntity("睡眠设置", true));
                }
                // The adapter is built once, and later reloads swap its list so the RecyclerView
                // keeps the same adapter.
                if (mDeviceSettingAdapter == null) {
                    mDeviceSettingAdapter = new DeviceSettingAdapter(entities);
                    mRecyclerView.setAdapter(mDeviceSettingAdapter);
                } else {
                    mDeviceSettingAdapter.setList(entities);
                }
                // Positions follow the order the rows were added above: heart, temperature, blood
                // pressure, sleep. Each child screen gets initData as its callback, so returning
                // from it refreshes this list.
                mDeviceSettingAdapter.setOnItemClickListener((adapter, view, position) -> {
                    switch (position) {
                        case 0: //心率测量
                            HeartMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> initData());
                            break;
                        case 1: //体温测量
                            TempMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> initData());
                            break;
                        case 2: //血压测量
                            BloodMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, () -> initData());
                            break;
                        case 3: //睡眠设置
                            boolean isOpen;
                            // Recomputed from the record captured when this listener was set,
                            // which is the latest load because setData replaces the listener on
                            // each call.
                            if (data.getDeviceIdSleep() == -1) {
                                isOpen = false;
                            } else {
                                isOpen = true;
                            }
                            SleepMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID), isOpen, nowMemberAuth, () -> initData());
                            break;
                        case 4: //跌倒报警
                            FallMonitorActivity.start(this, getInt(INTENT_KEY_IN_DID));
                            break;
                        default:
                            toast("错误类型");
                            break;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_nickname: //昵称
                // Tapping the nickname row only focuses the field; saving happens through the text
                // watcher.
                mNicknameEditView.requestFocus();
                break;
            case R.id.v_personal_doc: //个人档案
                DeviceInfoActivity.start(this, getInt(INTENT_KEY_IN_DID), nowMemberAuth, false);
                break;
            case R.id.tv_bind:
                // Binding needs an auth other than 3; read-only members get a no-permission toast
                // instead.
                if (nowMemberAuth != 3) {
                    //跳转绑定设备
                    DeviceAddActivity.start(this, getInt(INTENT_KEY_IN_FAMILY_ID), getInt(INTENT_KEY_IN_DID));
                } else {
                    ToastUtils.showShort(R.string.no_permission_modify);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Called only from the confirm dialog. On success it sets RESULT_DEL before finishing, so
     * start's callback runs onDelSucc; on failure this screen stays open.
     */
    private void delDevice() {
        EasyHttp.post(this)
                .api(new DeviceDelApi().setDid(getInt(INTENT_KEY_IN_DID)))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        setResult(RESULT_DEL);
                        toast("删除成功");
                        DeviceActivity.this.finish();
                    }
                });
    }

    /**
     * Debounced save: each call first cancels any pending request tagged editDevice, then, if the
     * text differs from nickName, queues a new one delayed by 1000 ms under the same tag. Example:
     * typing three letters within a second cancels the first two queued saves, and only the final
     * text is sent, about a second after the last keystroke.
     */
    private void editDevice() {
        EasyHttp.cancel("editDevice");
        // The cancel above has already dropped any queued save, so typing a change and undoing it
        // within a second sends nothing.
        if (mNicknameEditView.getText().toString().equals(nickName)) {
            return;
        }
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi().setDid(getInt(INTENT_KEY_IN_DID)).setNickName(mNicknameEditView.getText().toString()))
                .tag("editDevice")
                .delay(1000)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Only records the edit result; the screen stays open, and start's
                        // callback runs onEditSucc when it later closes.
                        setResult(RESULT_EDIT);
                    }
                });
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        delDialog();
    }

    /**
     * Confirm runs delDevice, while the cancel handler is empty.
     */
    private void delDialog() {
        new MessageDialog.Builder(this)
                .setTitle("删除该设备？")
                .setMessage("删除后无法查看此设备任何信息")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        delDevice();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

}
