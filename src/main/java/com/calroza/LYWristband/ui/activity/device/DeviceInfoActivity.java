/*
 * Edits the profile of the person wearing one device: nickname, sex, height, weight and birthday,
 * plus a collapsible urgent section with medical fields and a list of emergency contacts. initData
 * reads the device id and first-mode flag from the launching intent and applies the member-auth
 * restrictions. It then builds the contact list with its footer and fetches the saved profile,
 * which setData copies into the views. Picker dialogs write display strings into text views, and
 * next() parses those strings back into numbers and posts everything in one edit request. In first
 * mode a successful save opens the monitor settings screen; otherwise the screen just closes.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.http.api.DeviceAddressListApi;
import com.calroza.LYWristband.http.api.DeviceDataApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.AuthActivity;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.adapter.device.UrgentContactAdapter;
import com.calroza.LYWristband.ui.dialog.DateDialog;
import com.calroza.LYWristband.ui.dialog.DeviceAddressSelectDialog;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.calroza.LYWristband.ui.dialog.SelectDialog;
import com.calroza.LYWristband.ui.dialog.UrgentContactAddDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeviceInfoActivity extends AuthActivity {

    /**
     * Intent extra keys; start() writes all three and initData and next() read them back under the
     * same names.
     */
    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_FIRST = "first";
    private static final String INTENT_KEY_IN_NOW_MEMBER_AUTH = "now_member_auth";

    /**
     * Chooses the submit button label in initData and, after a successful save, whether to
     * continue to monitor settings or just close.
     */
    private boolean first;
    /**
     * Read from the intent in initData with a default of 0. In first mode, after a save made with
     * 0, it is replaced by the id the server returns. The address-book request and the next screen
     * use this field.
     */
    private int did;

    /**
     * Same as the four-argument start with first set to true, so callers that omit the flag get
     * the setup-flow behaviour.
     */
    public static void start(Context context, int did, int nowMemberAuth) {
        DeviceInfoActivity.start(context, did, nowMemberAuth, true);
    }

    public static void start(Context context, int did, int nowMemberAuth, boolean first) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_NOW_MEMBER_AUTH, nowMemberAuth);
        intent.putExtra(INTENT_KEY_IN_FIRST, first);
        context.startActivity(intent);
    }

    private Button mNextButton;
    private EditText mNicknameEditView;
    private TextView mSexTextView;
    private TextView mWeightTextView;
    private TextView mHeightTextView;
    private TextView mBirthdayTextView;
    private ImageView mUrgentInfoImageView;
    private View mUrgentView;
    private EditText mUrgentNameEditView;
    private EditText mUrgentAddrEditView;
    private EditText mUrgentAllergicReactionEditView;
    private EditText mUrgentDrugEditView;
    private EditText mUrgentOrganDonorEditView;
    private EditText mUrgentDescEditView;
    private TextView mUrgentBloodTypeTextView;
    private RecyclerView mUrgentContactView;

    private UrgentContactAdapter mUrgentContactAdapter;
    /**
     * Filled by requestDeviceInfo; the fetch response is typed as the edit request itself, so
     * loaded and submitted data share one shape. Null until that request succeeds.
     */
    private DeviceInfoEditApi mDeviceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.device_info_activity;
    }

    @Override
    protected void initView() {
        mUrgentView = findViewById(R.id.v_urgent);
        mSexTextView = findViewById(R.id.tv_sex);
        mWeightTextView = findViewById(R.id.tv_weight);
        mHeightTextView = findViewById(R.id.tv_height);
        mBirthdayTextView = findViewById(R.id.tv_birthday);
        mNicknameEditView = findViewById(R.id.et_nickname);
        mUrgentInfoImageView = findViewById(R.id.iv_urgent_info);
        mUrgentBloodTypeTextView = findViewById(R.id.tv_urgent_blood_type);
        mUrgentNameEditView = findViewById(R.id.et_urgent_name);
        mUrgentAddrEditView = findViewById(R.id.et_urgent_addr);
        mUrgentAllergicReactionEditView = findViewById(R.id.et_urgent_allergic_reaction);
        mUrgentDrugEditView = findViewById(R.id.et_urgent_drug);
        mUrgentOrganDonorEditView = findViewById(R.id.et_urgent_organ_donor);
        mUrgentDescEditView = findViewById(R.id.et_urgent_desc);
        // Row containers are the click targets: rows wrapping an EditText only move focus into it,
        // while the others open picker dialogs or toggle the urgent section.
        setOnClickListener(R.id.v_urgent_info, R.id.v_sex, R.id.v_weight, R.id.v_height, R.id.v_birthday,
                R.id.v_urgent_blood_type, R.id.v_nickname, R.id.v_urgent_name, R.id.v_urgent_addr,
                R.id.v_urgent_allergic_reaction, R.id.v_urgent_drug, R.id.v_urgent_organ_donor, R.id.v_urgent_desc,
                R.id.btn_next);

        mUrgentContactView = findViewById(R.id.rv_urgent_contact);
        mNextButton = findViewById(R.id.btn_next);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each picker row asks verify() first; a false result ends the click without opening a
            // dialog.
            case R.id.v_sex:
                if (!verify()) {
                    return;
                }
                sexDialog();
                break;
            case R.id.v_weight:
                if (!verify()) {
                    return;
                }
                weightDialog();
                break;
            case R.id.v_height:
                if (!verify()) {
                    return;
                }
                heightDialog();
                break;
            case R.id.v_urgent_info:
                // The image's tag doubles as the expanded flag, with null meaning collapsed. The
                // first tap sets "open", points the arrow down and shows the section, and the next
                // tap reverses all three.
                if (mUrgentInfoImageView.getTag() == null) {
                    mUrgentInfoImageView.setTag("open");
                    mUrgentInfoImageView.setImageResource(R.drawable.arrows_bottom_3d3d3d_ic);
                    mUrgentView.setVisibility(View.VISIBLE);
                } else {
                    mUrgentInfoImageView.setTag(null);
                    mUrgentInfoImageView.setImageResource(R.drawable.arrows_right_3d3d3d_ic);
                    mUrgentView.setVisibility(View.GONE);
                }
                break;
            case R.id.v_birthday:
                if (!verify()) {
                    return;
                }
                dateDialog();
                break;
            case R.id.v_urgent_blood_type:
                if (!verify()) {
                    return;
                }
                urgentBloodTypeDialog();
                break;
            // Submitting is not gated by verify() here; only the nickname check in next() can stop
            // it.
            case R.id.btn_next:
                next();
                break;
            case R.id.v_nickname:
                mNicknameEditView.requestFocus();
                break;
            case R.id.v_urgent_name:
                mUrgentNameEditView.requestFocus();
                break;
            case R.id.v_urgent_addr:
                mUrgentAddrEditView.requestFocus();
                break;
            case R.id.v_urgent_allergic_reaction:
                mUrgentAllergicReactionEditView.requestFocus();
                break;
            case R.id.v_urgent_drug:
               mUrgentDrugEditView.requestFocus();
                break;
            case R.id.v_urgent_organ_donor:
                mUrgentOrganDonorEditView.requestFocus();
                break;
            case R.id.v_urgent_desc:
                mUrgentDescEditView.requestFocus();
                break;
        }
    }

    /**
     * Only the nickname is required. Every other value is read back from view text, and blank sex,
     * height or weight text is sent as 0.
     */
    private void next() {
        String nickname = mNicknameEditView.getText().toString();
        if (nickname.length() == 0) {
            toast("请设置昵称");
            return;
        }

        String sexString = mSexTextView.getText().toString();
        int sex = 0;
        if (!StringUtils.isEmpty(sexString)) {
            // Inverse of setData's mapping: "男" gives 1, any other non-empty text gives 2, and
            // empty stays 0.
            sex = "男".equals(sexString) ? 1 : 2;
        }

        String heightString = mHeightTextView.getText().toString();
        int height = 0;
        if (!StringUtils.isEmpty(heightString)) {
            // The text is only ever written by the height picker or setData, both as "<n> 厘米". For
            // example, "170 厘米" minus the suffix leaves "170", which parses to 170.
            height = Integer.parseInt(heightString.replace(" 厘米", ""));
        }

        String weightString = mWeightTextView.getText().toString();
        int weight = 0;
        if (!StringUtils.isEmpty(weightString)) {
            // Same suffix stripping as height, e.g. "65 公斤" becomes 65.
            weight = Integer.parseInt(weightString.replace(" 公斤", ""));
        }

        String medicine = mUrgentDrugEditView.getText().toString();
        String allergy = mUrgentAllergicReactionEditView.getText().toString();
        String organDonor = mUrgentOrganDonorEditView.getText().toString();
        String bloodType = mUrgentBloodTypeTextView.getText().toString();
        String medicineNote = mUrgentDescEditView.getText().toString();

        // The medical block is sent only when at least one of its five fields has text. Once it is
        // built, all five are copied, empty ones included; otherwise it stays null.
        DeviceInfoEditApi.DeviceUserMedicalInfoDTO deviceUserMedicalInfo = null;
        if (!StringUtils.isEmpty(medicine) || !StringUtils.isEmpty(allergy) || !StringUtils.isEmpty(medicineNote) || !StringUtils.isEmpty(organDonor)
                || !StringUtils.isEmpty(bloodType)) {
            deviceUserMedicalInfo = new DeviceInfoEditApi.DeviceUserMedicalInfoDTO();
            deviceUserMedicalInfo.setMedicine(mUrgentDrugEditView.getText().toString());
            deviceUserMedicalInfo.setAllergy(mUrgentAllergicReactionEditView.getText().toString());
            deviceUserMedicalInfo.setMedicineNote(mUrgentDescEditView.getText().toString());
            deviceUserMedicalInfo.setOrganDonor(mUrgentOrganDonorEditView.getText().toString());
            deviceUserMedicalInfo.setBloodType(mUrgentBloodTypeTextView.getText().toString());
        }

        String addr = mUrgentAddrEditView.getText().toString();
        String name = mUrgentNameEditView.getText().toString();
        // Same rule for the urgent block: it is built if the name or address has text, and both
        // are copied.
        DeviceInfoEditApi.DeviceUserUrgentInfoDTO deviceUserUrgentInfo = null;
        if (!StringUtils.isEmpty(addr) || !StringUtils.isEmpty(name)) {
            deviceUserUrgentInfo = new DeviceInfoEditApi.DeviceUserUrgentInfoDTO();
            deviceUserUrgentInfo.setAddr(mUrgentAddrEditView.getText().toString());
            deviceUserUrgentInfo.setName(mUrgentNameEditView.getText().toString());
        }

        // The id sent comes from the intent, not the did field. birthday is the field set by the
        // date dialog. An empty contact list is sent as null rather than as an empty list.
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi()
                        .setBirthday(birthday)
                        .setNickName(nickname)
                        .setSex(sex)
                        .setHeight(height)
                        .setWeight(weight)
                        .setDeviceUserContactsInfo(mUrgentContactAdapter.getData().size() != 0 ? mUrgentContactAdapter.getData() : null)
                        .setDeviceUserMedicalInfo(deviceUserMedicalInfo)
                        .setDeviceUserUrgentInfo(deviceUserUrgentInfo)
                        .setDid(getInt(INTENT_KEY_IN_DID))
                )
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // The response carries the device id. In first mode it replaces did only
                        // when the screen was launched with 0 and the server returned a value;
                        // then the monitor settings screen opens with that id. Either branch
                        // finishes this screen.
                        if (first) {
                            if (did == 0 && data != null && data.getData() != null) {
                                did = data.getData();
                            }
                            DeviceMonitorSettingActivity.start(DeviceInfoActivity.this, did, nowMemberAuth);
                            finish();
                        } else {
                            ToastUtils.showShort("提交成功");
                            finish();
                        }
                    }
                });
    }

    private void urgentBloodTypeDialog() {
        // The current text preselects its own entry, e.g. "AB+" gives index 6. Empty text, or a
        // loaded value not in this list, falls back to index 0.
        List<String> item = Arrays.asList("O+", "O-", "A+", "A-", "B+", "B-", "AB+", "AB-", "H/H", "未说明");
        String bt = mUrgentBloodTypeTextView.getText().toString();
        int select = 0;
        if (!StringUtils.isEmpty(bt) && item.contains(bt)) {
            select = item.indexOf(bt);
        }
        new SelectDialog.Builder(this)
                .setTitle("血型")
                .setList(item)
                .setSingleSelect()
                .setSelect(select)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        // Only the first key of the selection map is used; break stops after
                        // writing one value.
                        for (Integer position : data.keySet()) {
                            String value = data.get(position);
                            mUrgentBloodTypeTextView.setText(value);
                            break;
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Request value in the form "year-month-day" without zero padding, e.g. 1990, 3, 5 becomes
     * "1990-3-5". It is set only by the date dialog's confirm callback; setData fills just the
     * label.
     */
    private String birthday;

    private void dateDialog() {
        new DateDialog.Builder(this)
                .setTitle("出生日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        birthday = year + "-" + month + "-" + day;
                        // The label joins the same numbers with localized year, month and day
                        // resource strings instead of hyphens.
                        mBirthdayTextView.setText(year + getString(R.string.common_year) + month + getString(R.string.common_month) + day + getString(R.string.common_day));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void heightDialog() {
        List<String> list = new ArrayList<>();
        // Entries run from "50 厘米" to "250 厘米", 201 in all, so index i means i + 50 cm.
        // Preselecting index 120 shows 170 cm.
        for (int i = 50; i <= 250; i++) {
            list.add(i + " 厘米");
        }
        new WheelSingleDialog.Builder(this)
                .setTitle("身高")
                .setList(list)
                .setSelect(120)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        // The listener captures the same list, so the wheel position maps straight
                        // back to the text that next() later parses.
                        mHeightTextView.setText(list.get(position));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void sexDialog() {
        new SelectDialog.Builder(this)
                .setTitle("请选择你的性别")
                .setList("男", "女")
                .setSingleSelect()
                .setSelect(0)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        // There is no break, so each entry in the map overwrites the label and the
                        // last key iterated wins.
                        for (Integer position : data.keySet()) {
                            String value = data.get(position);
                            mSexTextView.setText(value);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
    }

    private void weightDialog() {
        List<String> list = new ArrayList<>();
        // Entries run from 10 to 250 kg, 241 in all, so index i means i + 10 kg. Preselecting
        // index 55 shows 65 kg.
        for (int i = 10; i <= 250; i++) {
            list.add(i + " 公斤");
        }
        new WheelSingleDialog.Builder(this)
                .setTitle("体重")
                .setList(list)
                .setSelect(55)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        mWeightTextView.setText(list.get(position));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    @Override
    protected void initData() {
        // did is read before setNowMemberAuth because that call takes it, and the address-book
        // request later reads this field.
        did = getInt(INTENT_KEY_IN_DID, 0);
        setNowMemberAuth(did, () -> {
            // When nowMemberAuth is 3, every text input is disabled and the v_next view is hidden.
            // The picker rows still depend only on verify().
            if (nowMemberAuth == 3) {
                mNicknameEditView.setEnabled(false);
                findViewById(R.id.v_next).setVisibility(View.GONE);
                mUrgentNameEditView.setEnabled(false);
                mUrgentAddrEditView.setEnabled(false);
                mUrgentAllergicReactionEditView.setEnabled(false);
                mUrgentDrugEditView.setEnabled(false);
                mUrgentOrganDonorEditView.setEnabled(false);
                mUrgentDescEditView.setEnabled(false);
            }
        });
        first = getBoolean(INTENT_KEY_IN_FIRST);
        // "下一步" in first mode and "提交" otherwise, matching the two outcomes of a save.
        mNextButton.setText(first ? "下一步" : "提交");

        // 初始化紧急联系人列表
        mUrgentContactAdapter = new UrgentContactAdapter(new ArrayList<>());
        // Any child click on a contact row deletes that contact.
        mUrgentContactAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            mUrgentContactAdapter.remove(position);
            // 只剩表头和表尾时移除表头
            if (mUrgentContactAdapter.getItemCount() == 2) {
                mUrgentContactAdapter.removeAllHeaderView();
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mUrgentContactView.setLayoutManager(lm);
        mUrgentContactView.setAdapter(mUrgentContactAdapter);
        // The footer acts as the add-contact button and remains even when no contacts exist.
        // Tapping it passes through verify() and then fetches the device address book to pick
        // from.
        View footerView = getLayoutInflater().inflate(R.layout.urgent_contact_footer_item, mUrgentContactView, false);
        footerView.setOnClickListener(v -> {
            if (!verify()) {
                return;
            }
            requestDeviceAddressList();
        });
        mUrgentContactAdapter.setFooterView(footerView);
        // The fetch runs last so the adapter and all views exist before setData fills them.
        requestDeviceInfo();
    }

    private void requestDeviceInfo() {
        // A null payload leaves mDeviceInfo null, and setData then changes nothing.
        EasyHttp.post(this).api(new DeviceDataApi().setDid(getInt(INTENT_KEY_IN_DID))).request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {
            @Override
            public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                mDeviceInfo = data.getData();
                setData();
            }
        });
    }

    /**
     * Inverse of next(): sex 1 or 2 becomes "男" or "女" and anything else becomes blank. Height and
     * weight always get their unit suffix, so a stored 0 shows "0 厘米" and is parsed back to 0 on
     * submit. The local birthday hides the field of the same name.
     */
    private void setData() {
        if (mDeviceInfo != null) {
            String nn = mDeviceInfo.getNickName();
            mNicknameEditView.setText(nn);

            int sex = mDeviceInfo.getSex();
            String sexString = sex == 1 ? "男" : sex == 2 ? "女" : "";
            mSexTextView.setText(sexString);

            String birthday = mDeviceInfo.getBirthday();
            mBirthdayTextView.setText(birthday);

            int height = mDeviceInfo.getHeight();
            mHeightTextView.setText(height + " 厘米");

            int weight = mDeviceInfo.getWeight();
            mWeightTextView.setText(weight + " 公斤");

            DeviceInfoEditApi.DeviceUserUrgentInfoDTO deviceUserUrgentInfo = mDeviceInfo.getDeviceUserUrgentInfo();
            if (deviceUserUrgentInfo != null) {
                mUrgentNameEditView.setText(deviceUserUrgentInfo.getName());
                mUrgentAddrEditView.setText(deviceUserUrgentInfo.getAddr());
            }

            DeviceInfoEditApi.DeviceUserMedicalInfoDTO deviceUserMedicalInfo = mDeviceInfo.getDeviceUserMedicalInfo();
            if (deviceUserMedicalInfo != null) {
                mUrgentBloodTypeTextView.setText(deviceUserMedicalInfo.getBloodType());
                mUrgentAllergicReactionEditView.setText(deviceUserMedicalInfo.getAllergy());
                mUrgentDrugEditView.setText(deviceUserMedicalInfo.getMedicine());
                mUrgentOrganDonorEditView.setText(deviceUserMedicalInfo.getOrganDonor());
                mUrgentDescEditView.setText(deviceUserMedicalInfo.getMedicineNote());
            }
        }
    }

    /**
     * The header is added lazily just before the first contact is inserted. initData's delete
     * listener removes it again when the last contact goes.
     */
    private void addUrgentContactHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.urgent_contact_header_item, mUrgentContactView, false);
        mUrgentContactAdapter.setHeaderView(headerView);
    }

    /**
     * Manual-entry dialog: confirming with a non-null contact adds it, inserting the header first
     * if none exists. Cancelling shows a toast.
     */
    private void urgentContactAddDialog() {
        new UrgentContactAddDialog.Builder(this)
                .setTitle("新增紧急联系人")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new UrgentContactAddDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, DeviceInfoEditApi.DeviceUserContactsInfoDTO bean) {
                        if (mUrgentContactAdapter != null && bean != null) {
                            if (mUrgentContactAdapter.getHeaderLayoutCount() == 0) {
                                addUrgentContactHeaderView();
                            }
                            mUrgentContactAdapter.addData(bean);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        toast("取消了");
                    }
                })
                .show();
    }

    /**
     * Uses the did field, which holds the launch value or 0. A missing or empty list leads to the
     * prompt dialog, and a failed request shows a network-error toast.
     */
    private void requestDeviceAddressList() {
        EasyHttp.post(this)
                .api(new DeviceAddressListApi()
                        .setDid(did)
                )
                .request(new OnHttpListener<HttpData<DeviceAddressListApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<DeviceAddressListApi.Bean> result) {
                        if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() != 0) {
                            deviceAddressListDialog(result.getData().getList());
                        } else {
                            deviceAddressListNullDialog();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.showShort("网络错误，请重试");
                    }
                });
    }

    /**
     * Shown when the device address book is empty. Confirming opens a web page in
     * BrowserCustomActivity with did and nowMemberAuth as query parameters, and the dialog then
     * leaves the contact list unchanged.
     */
    private void deviceAddressListNullDialog() {
        new MessageDialog.Builder(this)
                .setTitle("紧急联系人")
                .setMessage("通讯录还未添加号码，是否前往添加？")
                // 确定按钮文本
                .setConfirm("前往")
                .setCancel(getString(R.string.customer_service_cancel))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        BrowserCustomActivity.start(
                                DeviceInfoActivity.this,
                                String.format("https://h5.iot.app.example/#/more/addressBook?did=%s&auth=%s", did, nowMemberAuth)
                        );
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * A single-select list with the first entry preselected. The chosen key indexes into data, and
     * the entry's name and phone are copied into a new contact, phone becoming tel.
     */
    private void deviceAddressListDialog(List<DeviceAddressListApi.Bean.ListDTO> data) {
        new DeviceAddressSelectDialog.Builder(this)
                .setTitle("紧急联系人")
                .setList(data)
                .setSingleSelect()
                .setSelect(0)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new DeviceAddressSelectDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data1) {
                        for (Integer position : data1.keySet()) {
                            DeviceAddressListApi.Bean.ListDTO dto = data.get(position);
                            DeviceInfoEditApi.DeviceUserContactsInfoDTO deviceUserContactsInfoDto = new DeviceInfoEditApi.DeviceUserContactsInfoDTO();
                            deviceUserContactsInfoDto.setName(dto.getName());
                            deviceUserContactsInfoDto.setTel(dto.getPhone());

                            if (mUrgentContactAdapter != null) {
                                // The header is added before the first contact, as in the
                                // manual-entry dialog.
                                if (mUrgentContactAdapter.getHeaderLayoutCount() == 0) {
                                    addUrgentContactHeaderView();
                                }
                                mUrgentContactAdapter.addData(deviceUserContactsInfoDto);
                            }
                            // break limits each confirmation to exactly one added contact.
                            break;
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }
}
