/*
 * Shows one family-tree node that the caller passes in as JSON, and lets a permitted user edit it
 * and then save or delete it on the server. initData parses the node into fields and views. Click
 * handlers change those fields: birthday, deathDate, memberId, deviceId and iconUrl. commitNode
 * sends them all in one request. A new head portrait goes through pick, then square crop, then an
 * OSS upload, and each step resumes in onActivityResult. Every click path first passes
 * checkEditable, which blocks everything when familyAuth is 3. The outcome goes back to the caller
 * as RESULT_SAVED or RESULT_DELETED, and start maps these onto OnResultListener.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.family.FamilyDeviceDTO;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;
import com.calroza.LYWristband.entity.family.FamilyResponse;
import com.calroza.LYWristband.entity.familytree.FamilyBean;
import com.calroza.LYWristband.entity.familytree.MemberSelectItemEntity;
import com.calroza.LYWristband.http.api.FamilyApi;
import com.calroza.LYWristband.http.api.NodeDelApi;
import com.calroza.LYWristband.http.api.NodeEditApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.DateDialog;
import com.calroza.LYWristband.ui.dialog.MemberSelectDialog;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;
import com.yalantis.ucrop.UCrop;

import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.http.glide.GrayscaleTransformation;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.helper.CropHelper;
import com.calroza.LYWristband.aliyun.oss.OssUploadListener;
import com.calroza.LYWristband.aliyun.oss.OssUploadFactory;
import com.calroza.LYWristband.aliyun.oss.OssUploader;
import com.ly.library_base.BaseActivity;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * Edits a single tree node. The node arrives as JSON in the launch intent, so start is the
 * expected way to open this screen.
 */
public class NodeEditActivity extends AppActivity {

    private static final String TAG = NodeEditActivity.class.getSimpleName();

    /**
     * Result codes set just before finish. The callback in start matches them to onSaved and
     * onDeleted.
     */
    public static final int RESULT_SAVED = 1;
    public static final int RESULT_DELETED = 2;

    /**
     * Intent extra keys that start writes and initData reads.
     */
    private static final String BEAN_KEY = "bean";
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String FAMILY_AUTH_KEY = "family_auth";

    private TextView typeText;
    private ImageView headPortraitView;
    private TextView memberNameText;
    private TextView deviceNameText;
    private TextView birthdayText;
    private TextView deathDateText;
    private EditText nameEdit;
    private EditText remarksEdit;
    private CheckBox aliveCheckBox;
    private TextView aliveText;

    /**
     * Node parsed from the launch JSON. It is the source for every initial field and view value.
     */
    private FamilyBean bean;
    /**
     * Positions of the current link in the last member or device list fetched. A value of -1 means
     * no entry matched.
     */
    private int memberIndex = -1;
    private int deviceIndex = -1;

    /**
     * Portrait URL sent on commit. It starts as the node's image, is replaced by the uploaded URL,
     * and is filled from a newly linked member or device only while empty.
     */
    private String iconUrl;

    /**
     * Parsed from the node's string id, so a non-numeric id throws in initData.
     */
    private long nodeId;

    /**
     * Server-format date strings. Both stay null until the matching picker confirms a date in this
     * session, so commit sends only newly chosen dates.
     */
    private String birthday;
    private String deathDate;
    /**
     * A value of 0 means not linked. The labels and the selection dialogs treat 0 that way.
     */
    private Integer memberId;
    private Long deviceId;
    private int familyId;
    /**
     * Permission level from the caller. The value 3 means view-only; see checkEditable.
     */
    private int familyAuth;

    public static final int REQUEST_PICK_IMAGE = 0x66;
    /**
     * Kept as fields so the listener and uploader stay referenced while the upload runs.
     */
    private OssUploadListener ossListener;
    private OssUploader ossUploader;

    /**
     * 启动activity
     *
     * @param activity          所在activity
     * @param beanJson          家谱树实体类json字符串
     * @param familyId          当前浏览家谱对应的家庭ID
     * @param nodeEditAuth      当前用户对于这个树节点拥有的修改权限，3：只能浏览
     * @param onResultListener  结果回调接口
     */
    public static void start(BaseActivity activity, String beanJson,
                             int familyId, int nodeEditAuth, OnResultListener onResultListener) {
        // Stores the node JSON, family id and permission as extras, which initData reads back.
        Intent intent = new Intent(activity, NodeEditActivity.class);
        intent.putExtra(BEAN_KEY, beanJson);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        intent.putExtra(FAMILY_AUTH_KEY, nodeEditAuth);
        // Result codes other than the two declared ones, such as a plain back press, call neither
        // listener method.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (onResultListener != null) {
                if (resultCode == RESULT_SAVED) {
                    onResultListener.onSaved();
                } else if (resultCode == RESULT_DELETED) {
                    onResultListener.onDeleted();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_edit_activity;
    }

    @Override
    public void initView() {
        typeText = findViewById(R.id.tv_type);
        headPortraitView = findViewById(R.id.iv_head_portrait);
        memberNameText = findViewById(R.id.tv_member_name);
        deviceNameText = findViewById(R.id.tv_device_name);
        birthdayText = findViewById(R.id.tv_birthday);
        nameEdit = findViewById(R.id.et_name);
        remarksEdit = findViewById(R.id.et_remarks);
        aliveCheckBox = findViewById(R.id.cb_alive);
        aliveText = findViewById(R.id.tv_alive);
        deathDateText = findViewById(R.id.tv_death_date);
        // btn_commit and the row containers are all routed to onClick. The name and remark rows
        // have no case there, so for those rows the click only triggers the permission toast.
        setOnClickListener(R.id.btn_commit, R.id.v_birthday, R.id.v_type, R.id.v_member,
                R.id.v_device, R.id.v_alive, R.id.v_death_date, R.id.v_head_portrait,
                R.id.v_name, R.id.v_remarks);
    }

    @Override
    public void initData() {
        // Permission must be read before the checkEditable call below, or the field would still
        // hold 0 and editing would look allowed.
        familyId = getInt(FAMILY_ID_KEY);
        familyAuth = getInt(FAMILY_AUTH_KEY);
        bean = GsonUtils.fromJson(getString(BEAN_KEY), FamilyBean.class);
        iconUrl = bean.getMemberImg();
        nodeId = Long.parseLong(bean.getNodeId());
        // This first load uses the checkbox's initial state. setAlive further down reloads the
        // portrait once the alive state is known.
        loadHeadPortrait(bean.getMemberImg());
        // Without focus the text fields cannot be typed into, so a view-only user sees the values
        // but cannot change them.
        if (!checkEditable(false)) { // 无权限时禁止编辑输入框
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            remarksEdit.setFocusable(false);
            remarksEdit.setFocusableInTouchMode(false);
        }
        nameEdit.setText(bean.getName());
        birthdayText.setText(TimeSUtils.formatDate(bean.getBirthday()));
        deathDateText.setText(bean.getDeathDate());
        remarksEdit.setText(bean.getCall());
        memberId = bean.getMemberId();
        // Shows the linked or not-linked label. A member id of 0 counts as not linked.
        memberNameText.setText(memberId == 0 ? "未关联" : "已关联");
        deviceId = bean.getDid();
        deviceNameText.setText(deviceId != 0 ? "已关联" : "未关联");
        // Only isAlive == 1 counts as alive. Any other value shows the death date row and a
        // grayscale portrait.
        setAlive(bean.getIsAlive() == 1);
        deathDateText.setText(TimeSUtils.formatDate(bean.getDeathDate()));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // One gate for every clickable row. It shows a toast and does nothing when the user is
        // view-only.
        if (!checkEditable(true)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_commit:
                commitNode();
                break;
            case R.id.v_birthday:
                showBirthdayPicker();
                break;
            case R.id.v_type:
                onTypeClick();
                break;
            case R.id.v_member:
                requestMembers();
                break;
            case R.id.v_device:
                requestDevices();
                break;
            case R.id.v_alive:
                // The row toggles the checkbox itself. setAlive then syncs the death date row, the
                // label and the portrait filter.
                aliveCheckBox.setChecked(!aliveCheckBox.isChecked());
                setAlive(aliveCheckBox.isChecked());
                break;
            case R.id.v_death_date:
                showDeathDatePicker();
                break;
            case R.id.v_head_portrait:
                onHeadPortraitClick();
                break;
            default:
                break;
        }
    }

    /**
     * The title bar's right button leads to delete, behind a confirmation dialog.
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        showDeleteDialog();
    }

    /**
     * Opens a date dialog limited to the range from 1900 to today. The dialog starts at the date
     * shown in the birthday label.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        String maxDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        // Only the year changes, so the lower bound keeps today's month and day in year 1900.
        calendar.set(Calendar.YEAR, 1900);
        String minDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        new DateDialog.Builder(this)
                .setTitle("出生日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setDateRange(minDate, maxDate)
                .setDate(birthdayText.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"))
                .setListener(new DateDialog.OnListener() {
                    // yyyy-MM-dd
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // Zero-pads month and day into yyyy-MM-dd, so year 1990, month 3, day 7
                        // gives "1990-03-07". The label is then rebuilt from this string.
                        birthday =
                                year + "-" +
                                        (month >= 10 ? "" : "0") + month + "-" +
                                        (day >= 10 ? "" : "0") + day;
                        birthdayText.setText(TimeSUtils.formatDate(birthday));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}

                })
                .show();
    }

    /**
     * Same range and starting-label logic as the birthday picker, but it writes the death date
     * fields.
     */
    private void showDeathDatePicker() {
        Calendar calendar = Calendar.getInstance();
        String maxDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        calendar.set(Calendar.YEAR, 1900);
        String minDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        new DateDialog.Builder(this)
                .setTitle("去世日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setDateRange(minDate, maxDate)
                .setDate(deathDateText.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"))
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // Joins the parts without padding, so year 1990, month 3, day 7 gives
                        // "1990-3-7". The label is built from the same numbers plus localized
                        // year, month and day units.
                        deathDate = year + "-" + month + "-" + day;
                        deathDateText.setText(year + getString(R.string.common_year) + month +
                                getString(R.string.common_month) + day + getString(R.string.common_day));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}

                })
                .show();
    }

    /**
     * The chosen image comes back in onActivityResult under REQUEST_PICK_IMAGE, which then starts
     * cropping.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void onHeadPortraitClick () {
        pickImage();
    }

    private void onTypeClick() {

    }

    /**
     * A confirmation step before an irreversible delete. The message warns that related people are
     * deleted too. Only the confirm button calls deleteNode.
     */
    private void showDeleteDialog() {
        new MessageDialog.Builder(this)
                .setTitle("提示弹窗")
                .setMessage("是否删除此人物信息，如果删除此人物信息相关联的人物信息会同时删除，不可恢复！！")
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        deleteNode();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Checks permission again, because the title bar path reaches this point without going through
     * onClick.
     */
    private void deleteNode() {
        if (!checkEditable(true)) {
            return;
        }
        EasyHttp.post(this).api(new NodeDelApi().setTdId(bean.getNodeId()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                         // start's callback turns this code into onDeleted.
                         setResult(RESULT_DELETED);
                         finish();
                    }
                });
    }

    /**
     * Alive hides the death date row and shows the alive label. Not alive shows the row and clears
     * the label.
     */
    private void setAlive(boolean alive) {
        if (alive) {
            findViewById(R.id.v_death_date).setVisibility(View.GONE);
            aliveText.setText("健在");
        } else {
            findViewById(R.id.v_death_date).setVisibility(View.VISIBLE);
            aliveText.setText("");
        }
        // The checkbox must be set before loadHeadPortrait, because that method reads the checkbox
        // to choose between normal and grayscale rendering.
        aliveCheckBox.setChecked(alive);
        loadHeadPortrait(iconUrl);
    }

    /**
     * Fetches the family to offer devices to link. It uses the same response type and the same
     * emptiness guard as requestMembers before handing the device list on.
     */
    private void requestDevices() {
        EasyHttp.post(this)
                .api(new FamilyApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<FamilyResponse>>(this) {
                    @Override
                    public void onSucceed(HttpData<FamilyResponse> data) {
                        if (data == null || data.getData() == null ||
                                data.getData().getFamilyMember() == null ||
                                data.getData().getFamilyMember().size() == 0) {
                            toast("该家庭没有关爱人员");
                            return;
                        }
                        showDeviceList(data.getData().getFamilyDevice());
                    }
                    // onStart and onEnd are overridden with empty bodies, so the base callback's
                    // start and end handling does not run for this request.
                    @Override
                    public void onStart(Call call) {}
                    @Override
                    public void onEnd(Call call) {}
                });
    }

    /**
     * Preselects the currently linked device, then applies the user's pick directly, since the
     * confirm button is hidden.
     */
    private void showDeviceList(List<FamilyDeviceDTO> devices) {
        if (devices == null || devices.size() == 0) {
            toast("该家庭无关爱人员");
            return;
        }
        deviceIndex = indexOfDevice(devices);

        new MemberSelectDialog.Builder(this).setTitle("关爱人员")
                .setItems(MemberSelectItemEntity.toDeviceList(devices))
                .setSelectedPosition(deviceIndex)
                .setCancel(R.string.common_cancel)
                .hideConfirm()
                .setOnItemSelectListener(new MemberSelectDialog.MemberSelectListener<MemberSelectItemEntity>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, int pos, MemberSelectItemEntity entity) {
                        deviceIndex = pos;
                        // A null entity unlinks the device by setting deviceId to 0.
                        if (entity == null) {
                            deviceId = 0L;
                        } else {
                            deviceId = entity.getDid();
                            // Borrows the device's icon only when the node has no portrait yet, so
                            // an existing or uploaded portrait is never overwritten.
                            if (StringUtils.isEmpty(iconUrl)) {
                                iconUrl = entity.getIconUrl();
                                if (!StringUtils.isEmpty(iconUrl)) {
                                    loadHeadPortrait(iconUrl);
                                }
                            }
                        }
                        deviceNameText.setText(deviceId == 0 ? "未关联" : "已关联");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                })
                .show();
    }

    /**
     * Fetches the family to offer members to link. Empty or missing member data ends with a toast
     * instead of a dialog.
     */
    private void requestMembers() {
        EasyHttp.post(this)
                .api(new FamilyApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<FamilyResponse>>(this) {
                    @Override
                    public void onSucceed(HttpData<FamilyResponse> data) {
                        if (data == null || data.getData() == null ||
                            data.getData().getFamilyMember() == null ||
                            data.getData().getFamilyMember().size() == 0) {
                            toast("该家庭没有家庭成员");
                            return;
                        }
                        showMemberList(data.getData().getFamilyMember());
                    }
                    @Override
                    public void onStart(Call call) {}
                    @Override
                    public void onEnd(Call call) {}
                });
    }

    /**
     * Linear search by device id. It returns -1 when nothing matches, which is the usual case for
     * deviceId 0 unless some device has id 0.
     */
    private int indexOfDevice(List<FamilyDeviceDTO> devices) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDid() == deviceId.longValue()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as indexOfDevice, matching on member id.
     */
    private int indexOfMember(List<FamilyMemberDTO> members) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getMemberId() == memberId.intValue()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mirrors showDeviceList. A null entity unlinks by setting memberId to 0, and a picked
     * member's icon fills iconUrl only when it is empty.
     */
    private void showMemberList(List<FamilyMemberDTO> members) {
        if (members == null || members.size() == 0) {
            toast("该家庭无家庭成员");
            return;
        }
        memberIndex = indexOfMember(members);

        new MemberSelectDialog.Builder(this).setTitle("家庭成员")
                .setItems(MemberSelectItemEntity.toMemberList(members))
                .setSelectedPosition(memberIndex)
                .setCancel(R.string.common_cancel)
                .hideConfirm()
                .setOnItemSelectListener(new MemberSelectDialog.MemberSelectListener<MemberSelectItemEntity>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, int pos, MemberSelectItemEntity entity) {
                        memberIndex = pos;
                        if (entity == null) {
                            memberId = 0;
                        } else {
                            memberId = entity.getMemberId();
                            if (StringUtils.isEmpty(iconUrl)) {
                                iconUrl = entity.getIconUrl();
                                if (!StringUtils.isEmpty(iconUrl)) {
                                    loadHeadPortrait(iconUrl);
                                }
                            }
                        }
                        memberNameText.setText(memberId == 0 ? "未关联" : "已关联");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                })
                .show();
    }

    /**
     * An empty path falls back to the default drawable. The alive checkbox decides the style: a
     * plain circle crop when alive, otherwise grayscale first and then the circle crop.
     */
    private void loadHeadPortrait(String path) {
        Object image = StringUtils.isEmpty(path) ? R.drawable.default_head_portrait : path;
        RequestOptions options;
        if (aliveCheckBox.isChecked()) {
            options = new RequestOptions().circleCrop();
        } else {
            options = new RequestOptions()
                    .transform(new MultiTransformation<Bitmap>(
                            new GrayscaleTransformation(),
                            new CircleCrop()));
        }
        GlideApp.with(this)
                .load(image)
                .apply(options)
                .into(headPortraitView);
    }

    /**
     * Requires a non-empty name. An empty one shakes the field, shows a toast and sends nothing.
     */
    private void commitNode() {
        if (nameEdit.getText().toString().length() == 0) {
            nameEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请填写姓名");
            return;
        }
        EasyHttp.post(this)
                .api(new NodeEditApi()
                    .setNodeId(nodeId)
                    .setIcon(iconUrl)
                    .setName(nameEdit.getText().toString())
                    .setBirthday(birthday)
                    .setRemarkTitle(remarksEdit.getText().toString())
                    .setMemberId(memberId)
                    .setDid(deviceId)
                    .setIsAlive(aliveCheckBox.isChecked() ? 1 : 2)
                    .setDeathDate(deathDate))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // start's callback turns this code into onSaved.
                        setResult(RESULT_SAVED);
                        finish();
                    }
                });
    }

    /**
     * Implemented by the caller of start to learn whether the node was saved or deleted.
     */
    public interface OnResultListener {
        void onSaved();
        void onDeleted();
    }

    /**
     * Called when an upload ends. It hides the progress dialog only while the activity is not
     * finishing. The remote URL is kept for commit, while the local file is what gets displayed.
     */
    private void onUploadFinished(String src, String url) {
        if (!isFinishing()) {
            hideDialog();
        }
        iconUrl = url;
        loadHeadPortrait(src);
    }

    private void onUploadSuccess(String src, String url) {
        onUploadFinished(src, url);
    }

    /**
     * Uploads the cropped image to OSS under a generated key. The success callback routes through
     * onUploadSuccess into onUploadFinished.
     */
    private void uploadHeadPortrait(Uri uri) {
        File file = UriUtils.uri2File(uri);
        ossListener = new OssUploadListener(this,
                (src, url) -> onUploadSuccess(src, url));
        ossUploader = OssUploadFactory.create(Utils.getApp(),
                "https://oss-cn-beijing.aliyuncs.com",
                "sample-iot-static",
                ossListener);
        // The key is "prod/head/m_", then the stored member id (0 if absent), then the current
        // milliseconds, a dot and the file's extension. For member 12 and a jpg file it reads
        // "prod/head/m_12", the milliseconds, then ".jpg".
        String objectKey = "prod/head/m_" +
                MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0) +
                System.currentTimeMillis() +
                "." +
                FileUtils.getFileExtension(file.getPath());
        ossUploader.upload(objectKey, file.getPath());
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored. The flow then
     * stops and iconUrl is unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    uploadHeadPortrait(UCrop.getOutput(data));
                    break;
                case REQUEST_PICK_IMAGE:
                    // A picked image goes to the crop screen with a 1:1 aspect ratio. Its result
                    // returns here under UCrop.REQUEST_CROP and triggers the upload.
                    CropHelper.startCrop(this, UriUtils.uri2File(data.getData()).getPath(), UCrop.REQUEST_CROP, 1f, 1f);
                    break;
            }
        }
    }

    /**
     * Returns false only for permission level 3. The tips flag decides whether the user sees a
     * toast. initData passes false because it only needs to lock the text fields quietly.
     */
    private boolean checkEditable(boolean tips) {
        if (familyAuth == 3) {
            if (tips) {
                ToastUtils.showShort("你没有权限不能操作");
            }
            return false;
        }
        return true;
    }

}
