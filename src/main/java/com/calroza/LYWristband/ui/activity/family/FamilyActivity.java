/*
 * Shows one family's detail screen: an editable family name, a list of the family's devices and
 * members, and a button to delete or leave the family. initData reads the family id, name and size
 * from the launch extras and fetches the family. convertList flattens the response into header and
 * entry rows, and while doing so it sets up the delete button from the current member's type. Name
 * edits are sent after a one-second pause, and deletion goes through a confirmation dialog; both
 * report back through result codes that start maps onto OnListener callbacks.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.family.FamilyDeviceDTO;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;
import com.calroza.LYWristband.entity.family.FamilyMultiEntity;
import com.calroza.LYWristband.entity.family.FamilyResponse;
import com.calroza.LYWristband.http.api.FamilyApi;
import com.calroza.LYWristband.http.api.FamilyDelApi;
import com.calroza.LYWristband.http.api.FamilyEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.device.DeviceActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.ui.adapter.family.FamilyAdapter;
import com.calroza.LYWristband.ui.dialog.FamilyShareDialog;
import com.calroza.LYWristband.ui.dialog.MemberTypeSelectDialog;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 家庭页面
 */
public class FamilyActivity extends AppActivity {

    private static final String TAG = FamilyActivity.class.getSimpleName();

    //返回码
    private static final int RESULT_DEL = 1;
    /**
     * Set by editFamily after each successful rename, but the activity keeps running, so the
     * caller only receives it once the screen closes.
     */
    private static final int RESULT_EDIT = 2;

    //传递参数
    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_FAMILY_NAME = "family_name";
    /**
     * A family size of 1 hides the delete/leave button whatever the member type, see setDelButton.
     */
    private static final String INTENT_KEY_IN_FAMILY_SIZE = "family_size";

    private TextView mFamilyNameView;
    private RecyclerView mRecyclerView;
    private Button mDelFamilyView;

    private long editFamilyNameTime;
    private FamilyAdapter mFamilyAdapter;

    /**
     * Stays 0 until initData reads the extras; onResume relies on that to avoid reloading before
     * the id is known.
     */
    private int familyId;
    /**
     * Name last confirmed by the server; editFamily compares the typed text against it so
     * unchanged text sends no request.
     */
    private String familyName;
    private int familySize;

    /**
     * Launches the screen for one family and routes its result code to listener: RESULT_DEL calls
     * onDelSucc, RESULT_EDIT calls onEditSucc, and any other code, such as a plain back press,
     * calls nothing. A null listener ignores every result.
     */
    public static void start(BaseActivity activity, int familyId, String familyName, int familySize, OnListener listener) {
        Intent intent = new Intent(activity, FamilyActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_FAMILY_SIZE, familySize);
        intent.putExtra(INTENT_KEY_IN_FAMILY_NAME, familyName);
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
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.family_activity;
    }

    @Override
    protected void initView() {
        mFamilyNameView = findViewById(R.id.et_family_name);
        // Every text change runs editFamily, including the setText done after loading; that call
        // returns early when the text equals familyName, so loading the name does not send a
        // rename.
        mFamilyNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.i(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i(TAG, "afterTextChanged");
                editFamily();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mDelFamilyView = findViewById(R.id.btn_del_family);
        // The button's tag, set in setDelButton, decides whether the confirmation dialog words the
        // action as deleting or leaving.
        mDelFamilyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_del_family:
                delFamilyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 删除或退出家庭提示框
     */
    private void delFamilyDialog() {
        // A "del" tag (member type 1) asks to delete, and any other tag, including none yet, asks
        // to leave; both confirmations call the same delFamily request.
        new MessageDialog.Builder(this)
                .setTitle("del".equals(mDelFamilyView.getTag()) ? "删除该家庭？" : "退出该家庭？")
                .setMessage("del".equals(mDelFamilyView.getTag()) ? "删除后无法查看此家庭任何信息" : "退出后无法查看此家庭任何信息")
                .setConfirm("del".equals(mDelFamilyView.getTag()) ? "确定" : "退出")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        delFamily();
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 显示邀请弹框
     */
    private void showShareDialog(int memberType) {

        new FamilyShareDialog.Builder(this)
                .setListener(new FamilyShareDialog.OnListener() {
                    @Override
                    public void onQRCode(BaseDialog dialog) {
                        // The member type chosen in addMember is passed on together with the
                        // family id and the current family name.
                        ShareActivity.start(FamilyActivity.this, familyId, familyName, memberType);
                    }

                    @Override
                    public void onWechat(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Sends the delete request; on success it closes with RESULT_DEL so start's callback reports
     * onDelSucc, and nothing here closes the screen otherwise.
     */
    private void delFamily() {
        EasyHttp.post(this)
                .api(new FamilyDelApi()
                        .setFamilyId(familyId))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        setResult(RESULT_DEL);
                        finish();
                    }
                });
    }

    /**
     * Debounces renames: each text change cancels the pending tagged request and schedules a new
     * one delayed by one second, so typing "Home" quickly sends only the final name. Empty text,
     * or text equal to the saved name, sends nothing.
     */
    private void editFamily() {
        // The cancel runs before the early return, so clearing the field or retyping the old name
        // also drops a rename still waiting out its delay.
        EasyHttp.cancel("editFamily");
        if (StringUtils.isEmpty(mFamilyNameView.getText().toString())
                || mFamilyNameView.getText().toString().equals(familyName)) {
            return;
        }
        EasyHttp.post(this)
                .api(new FamilyEditApi()
                        .setFamilyId(familyId)
                        .setFamilyName(mFamilyNameView.getText().toString()))
                .tag("editFamily")
                .delay(1000L)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // familyName changes only after the server accepts, so later edits are
                        // compared against the saved name, not against what was merely typed.
                        if (mFamilyNameView != null) {
                            familyName = mFamilyNameView.getText().toString();
                        }
                        // Only records the result; the screen stays open for further edits.
                        setResult(RESULT_EDIT);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check keeps a reload from running before initData has set familyId; after that each
        // resume re-reads the extras and refetches, which is how changes made in member or device
        // screens show up here.
        if (familyId != 0) {
            initData();
        }
    }

    @Override
    protected void initData() {
        // The extras are re-read on every call, so familyName briefly returns to the launch value
        // until the response replaces it with the server's name.
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID, 0);
        familyName = getString(INTENT_KEY_IN_FAMILY_NAME);
        familySize = getInt(INTENT_KEY_IN_FAMILY_SIZE, 0);
        EasyHttp.post(this)
                .api(new FamilyApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<FamilyResponse>>(this) {
                    @Override
                    public void onSucceed(HttpData<FamilyResponse> result) {
                        // A missing body leaves the current name and list untouched.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        // familyName is assigned before setText, so the TextWatcher call that
                        // setText triggers sees equal text and sends no rename.
                        familyName = result.getData().getFamilyName();
                        mFamilyNameView.setText(familyName);
                        showList(result);
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }

    /**
     * 显示列表
     */
    private void showList(HttpData<FamilyResponse> result) {
        // convertList runs first because it also sets up the delete button.
        List<FamilyMultiEntity> dataList = convertList(result);
        // The adapter is created once; later reloads only swap its list.
        if (mFamilyAdapter == null) {
            mFamilyAdapter = new FamilyAdapter(dataList);
            mRecyclerView.setAdapter(mFamilyAdapter);
        } else {
            mFamilyAdapter.setList(dataList);
        }

        // 1：添加设备标题，2：添加成员标题
        mFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Listeners are reassigned on every reload so they index into this reload's dataList;
            // header type 1 opens device adding, type 2 opens member adding, and other types are
            // ignored.
            switch(dataList.get(position).getItemType()) {
                case 1:
                    addDevice();
                    break;
                case 2:
                    addMember();
                    break;
            }
        });

        mFamilyAdapter.setOnItemClickListener((adapter, view, position) -> {
            FamilyMultiEntity familyMultiEntity = dataList.get(position);
            // Only entry rows of type 0 open a detail page: a member object opens MemberActivity,
            // and any other object is cast to a device.
            if (familyMultiEntity.getItemType() != 0) {
                return;
            }
            if (familyMultiEntity.getObj() == null) {
                return;
            }
            if (familyMultiEntity.getObj() instanceof FamilyMemberDTO) {
                FamilyMemberDTO item = (FamilyMemberDTO) familyMultiEntity.getObj();
                // These callbacks are empty; the onResume refetch refreshes the list after
                // returning.
                MemberActivity.start(this
                        , familyId
                        , getMemberType()
                        , item
                        , new MemberActivity.OnListener() {
                            @Override
                            public void onEditSucc() {

                            }

                            @Override
                            public void onDelSucc() {

                            }
                        });
            } else {
                FamilyDeviceDTO item = (FamilyDeviceDTO) familyMultiEntity.getObj();
                DeviceActivity.start(this
                        , familyId
                        , getMemberType()
                        , item.getDid()
                        , new DeviceActivity.OnListener() {
                            @Override
                            public void onEditSucc() {

                            }

                            @Override
                            public void onDelSucc() {

                            }
                        });
            }


        });
    }

    /**
     * Finds the member whose id is stored in MMKV under "SP_MEMBER_ID" among the adapter's member
     * rows and returns that member's type. If no row matches, for example when the stored id
     * defaults to 0, it returns 3, the type for which setDelButton hides the button. It reads
     * mFamilyAdapter, so it only works after showList has created the adapter.
     */
    private int getMemberType() {
        MMKV mmkv = MMKV.defaultMMKV();
        int memberId = mmkv.getInt("SP_MEMBER_ID", 0);
        List<FamilyMultiEntity> data = mFamilyAdapter.getData();
        for (FamilyMultiEntity familyMultiEntity : data) {
            if (familyMultiEntity.getItemType() != 0) {
                continue;
            }
            if (familyMultiEntity.getObj() == null) {
                continue;
            }
            if (familyMultiEntity.getObj() instanceof FamilyMemberDTO) {
                FamilyMemberDTO familyMemberResponse = (FamilyMemberDTO) familyMultiEntity.getObj();
                if (memberId == familyMemberResponse.getMemberId()) {
                    return familyMemberResponse.getMemberType();
                }
            }
        }
        return 3;
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        // A newly added device appears through the onResume refetch once this screen is shown
        // again.
        DeviceAddActivity.start(this, familyId, 0);
    }

    /**
     * 添加成员
     */
    private void addMember() {

        // Offers the member types with the first one preselected; the chosen Integer becomes the
        // member type passed to showShareDialog.
        new MemberTypeSelectDialog.Builder(this)
                .setList()
                .setSingleSelect()
                .setSelect(0)
                .setListener(new MemberTypeSelectDialog.OnListener<Integer>() {

                    @Override
                    public void onSelected(BaseDialog dialog, Integer data) {
                        showShareDialog(data);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 类型转换
     */
    private List<FamilyMultiEntity> convertList(HttpData<FamilyResponse> result) {

        // Rows come in a fixed order: device header (type 1), devices, member header (type 2),
        // members. With 2 devices and 3 members that gives 7 rows, with the headers at positions 0
        // and 3.
        List<FamilyMultiEntity> data = new ArrayList<>();
        List<FamilyDeviceDTO> deviceList = result.getData().getFamilyDevice();
        // Null lists become empty so the headers still show a count of 0.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        FamilyMultiEntity familyMultiEntity = new FamilyMultiEntity();
        familyMultiEntity.setItemType(1);
        familyMultiEntity.setTitle(String.format("关爱人员（%d）", deviceList.size()));
        data.add(familyMultiEntity);
        for (FamilyDeviceDTO familyDeviceEntity : deviceList) {
            FamilyMultiEntity familyMultiEntity1 = new FamilyMultiEntity();
            familyMultiEntity1.setObj(familyDeviceEntity);
            data.add(familyMultiEntity1);
        }

        List<FamilyMemberDTO> memberList = result.getData().getFamilyMember();
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        FamilyMultiEntity familyMultiEntity2 = new FamilyMultiEntity();
        familyMultiEntity2.setTitle(String.format("关注人员（%d）", memberList.size()));
        familyMultiEntity2.setItemType(2);
        data.add(familyMultiEntity2);
        // While the members are copied, the current member's type sets up the delete button; if
        // the stored id matches no member, the button keeps whatever text and visibility it
        // already had.
        MMKV mmkv = MMKV.defaultMMKV();
        int memberId = mmkv.getInt("SP_MEMBER_ID", 0);
        for (FamilyMemberDTO familyMemberEntity : memberList) {
            if (memberId == familyMemberEntity.getMemberId()) {
                setDelButton(familyMemberEntity.getMemberType());
            }
            FamilyMultiEntity familyMultiEntity3 = new FamilyMultiEntity();
            familyMultiEntity3.setObj(familyMemberEntity);
            data.add(familyMultiEntity3);
        }

        return data;
    }

    /**
     * A familySize of 1 hides the button whatever the type. Otherwise type 1 shows delete with tag
     * "del", type 2 shows leave with tag "exit", type 3 hides the button, and any other value
     * leaves it unchanged. FamilyAddActivity opens this screen with size 2, so a newly created
     * family goes on to the type check.
     */
    private void setDelButton(int memberType) {
        if (familySize == 1) {
            mDelFamilyView.setVisibility(View.GONE);
            return;
        }
        switch (memberType) {
            case 1:
                mDelFamilyView.setText("删除家庭");
                mDelFamilyView.setTag("del");
                break;
            case 2:
                mDelFamilyView.setText("退出家庭");
                mDelFamilyView.setTag("exit");
                break;
            case 3:
                mDelFamilyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fired by start for the result codes RESULT_DEL and RESULT_EDIT.
     */
    public interface OnListener {
        void onEditSucc();
        void onDelSucc();
    }
}
