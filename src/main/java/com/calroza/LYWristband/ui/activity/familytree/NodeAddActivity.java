/*
 * Collects the details of a new relative in a family tree and posts them with NodeAddApi against
 * the node whose id arrives in the launch intent. The user picks a relation, fills in a name and
 * optional dates, may link a family member and a device, and may set a portrait: the picture is
 * chosen from the gallery, cropped square, uploaded to OSS, and its URL is stored in iconUrl. The
 * relation choice is an index into filteredRelationIds, which only showRelationDialog builds, so
 * the relation dialog must run before submit can send anything. iconUrl is shared by the upload
 * path and both linking dialogs. A successful post sets RESULT_OK, and the callback given to
 * start() turns that into ResultCallback.onSuccess.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.family.FamilyDeviceDTO;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;
import com.calroza.LYWristband.entity.family.FamilyResponse;
import com.calroza.LYWristband.entity.familytree.MemberSelectItemEntity;
import com.calroza.LYWristband.http.api.FamilyApi;
import com.calroza.LYWristband.http.api.NodeAddApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.DateDialog;
import com.calroza.LYWristband.ui.dialog.MemberSelectDialog;
import com.calroza.LYWristband.ui.dialog.SingleSelectDialog;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;
import com.yalantis.ucrop.UCrop;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.glide.GrayscaleTransformation;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.helper.CropHelper;
import com.calroza.LYWristband.aliyun.oss.OssUploadFactory;
import com.calroza.LYWristband.aliyun.oss.OssUploadListener;
import com.calroza.LYWristband.aliyun.oss.OssUploader;
import com.blankj.utilcode.util.Utils;
import com.ly.library_base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 家谱-添加
 */
public class NodeAddActivity extends AppActivity {

    private static final String TAG = NodeAddActivity.class.getSimpleName();
    /**
     * Intent extra keys: start() writes each one, and initData and showRelationDialog read them
     * back under the same names.
     */
    private static final String TREE_ID_KEY = "td_id";
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String FATHER_ID_KEY = "father_id";
    private static final String MOTHER_ID_KEY = "mother_id";
    private static final String SPOUSE_ID_KEY = "spouse_id";
    /**
     * Request code for the gallery pick; onActivityResult matches it and sends the picked image on
     * to cropping.
     */
    public static final int REQUEST_PICK_IMAGE = 102;
    private long treeId;
    private int familyId; // 家族id
    private TextView typeView, memberNameView, deviceNameView, birthdayView, deathDateText;
    private EditText nameEdit, remarksEdit;
    private ImageView headPortrait;
    private CheckBox aliveCheck;
    private TextView aliveText;
    private String birthday, deathDate;
    private String iconUrl; // 头像url
    /**
     * relationNames and relationIds are parallel lists: the name at a position belongs to the id
     * at that same position.
     */
    private List<String> relationNames; // 选项列表
    private List<Long> relationIds, filteredRelationIds; // 可选择的全部关系ids，筛除重复
    /**
     * Position in the filtered lists built by showRelationDialog, not in relationNames; -1 means
     * nothing chosen yet, and submit refuses to post while it is -1.
     */
    private int relationIndex = -1; // 关系选择的下标
    /**
     * Stays null until a member entry is confirmed in the member dialog; a confirmed null entry
     * sets it to 0.
     */
    private Integer memberId; // 关联的家庭成员id
    private int memberIndex = -1; // 家庭成员选则下标
    private Long deviceId; // 关联的设备id
    private int deviceIndex = -1; // 设备选择下标
    private OssUploadListener ossUploadListener;
    private OssUploader ossUpload;

    @Override
    public int getLayoutId() {
        return R.layout.node_add_activity;
    }

    @Override
    public void initData() {
        // Read back under the same keys that start() puts into the intent.
        familyId = getInt(FAMILY_ID_KEY);
        treeId = getLong(TREE_ID_KEY);

        // Fixed relation table in matching order, so each id is its position plus one; for
        // example, position 5 is "儿子" with id 6.
        relationNames = Arrays.asList("配偶", "父亲", "母亲", "兄弟", "姐妹", "儿子", "女儿");
        relationIds = Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L);
    }

    @Override
    public void initView() {
        typeView = findViewById(R.id.tv_type);
        headPortrait = findViewById(R.id.iv_head_portrait);
        memberNameView = findViewById(R.id.tv_member_name);
        deviceNameView = findViewById(R.id.tv_device_name);
        birthdayView = findViewById(R.id.tv_birthday);
        nameEdit = findViewById(R.id.et_name);
        remarksEdit = findViewById(R.id.et_remarks);
        aliveCheck = findViewById(R.id.cb_alive);
        aliveText = findViewById(R.id.tv_alive);
        deathDateText = findViewById(R.id.tv_death_date);
        // Every listed view is dispatched through onClick by its id.
        setOnClickListener(R.id.btn_commit, R.id.v_birthday, R.id.v_type, R.id.v_member, R.id.v_device,
                R.id.v_alive, R.id.v_death_date,
                R.id.v_head_portrait);
    }

    /**
     * 提交
     */
    private void submit() {
        // This check also guarantees that filteredRelationIds exists, because relationIndex only
        // leaves -1 after showRelationDialog has built that list.
        if (relationIndex == -1) {
            toast("请选择关系");
            return;
        }
        if (nameEdit.getText().toString().length() == 0) {
            nameEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请填写姓名");
            return;
        }
        // 发起添加请求
        long relationId = filteredRelationIds.get(relationIndex);
        // birthday, deathDate, memberId, deviceId and iconUrl are each sent as they stand, so any
        // the user never set are null in the request.
        EasyHttp.post(this)
                .api(new NodeAddApi()
                        .setNodeId(treeId)
                        .setType(relationId)
                        .setIcon(iconUrl)
                        .setName(nameEdit.getText().toString())
                        .setBirthday(birthday)
                        .setRemarkTitle(remarksEdit.getText().toString())
                        .setMemberId(memberId)
                        .setDid(deviceId)
                        .setIsAlive(aliveCheck.isChecked() ? 1 : 2)
                        .setDeathDate(deathDate))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // RESULT_OK is the only signal that start()'s result lambda turns into
                        // onSuccess.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_type:
                // 显示关系选择框
                showRelationDialog();
                break;
            case R.id.btn_commit:
                submit();
                break;
            case R.id.v_birthday:
                // 打开生日日期选择
                showBirthdayPicker();
                break;
            case R.id.v_member:
                // 显示成员列表
                requestMemberList();
                break;
            case R.id.v_device:
                // 显示设备列表
                requestDeviceList();
                break;
            case R.id.v_head_portrait:
                // 设置头像
                requestStoragePermission();
                break;
            case R.id.v_alive:
                // 健在/去世切换选择
                aliveCheck.setChecked(!aliveCheck.isChecked());
                loadHeadPortrait(iconUrl);
                if (aliveCheck.isChecked()) {
                    // The death date row is shown only while the person is marked as not alive.
                    findViewById(R.id.v_death_date).setVisibility(View.GONE);
                    aliveText.setText("健在");
                } else {
                    findViewById(R.id.v_death_date).setVisibility(View.VISIBLE);
                    aliveText.setText("");
                }
                break;
            case R.id.v_death_date:
                // 去世日期选择器
                showDeathDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 展示生日选择器
     */
    private void showBirthdayPicker() {
        Calendar instance = Calendar.getInstance();
        // The allowed range runs from today back to the same month and day in 1900.
        String maxDate = TimeSUtils.getYMDDateFormat().format(instance.getTime());
        instance.set(Calendar.YEAR, 1900);
        String minDate = TimeSUtils.getYMDDateFormat().format(instance.getTime());
        new DateDialog.Builder(this)
                .setTitle("出生日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setDateRange(minDate, maxDate)
                .setDate(birthdayView.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"))
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // Month and day are zero-padded: year 1990, month 3, day 5 gives
                        // "1990-03-05", the form sent to the server.
                        birthday = year
                                + "-" + (month < 10 ? "0" : "") + month
                                + "-" + (day >= 10 ? "" : "0") + day;
                        // birthday keeps the dashed form for the request, while the label gets the
                        // formatted version from TimeSUtils.formatDate.
                        birthdayView.setText(TimeSUtils.formatDate(birthday));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 展示去世日期选择器
     */
    private void showDeathDatePicker() {
        Calendar instance = Calendar.getInstance();
        String maxDate = TimeSUtils.getYMDDateFormat().format(instance.getTime());
        instance.set(Calendar.YEAR, 1900);
        String minDate = TimeSUtils.getYMDDateFormat().format(instance.getTime());
        new DateDialog.Builder(this)
                .setTitle("去世日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setDateRange(minDate, maxDate)
                .setDate(StringUtils.isEmpty(deathDate) ? birthdayView.getText().toString() : deathDateText.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"))
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // No padding here: year 1990, month 3, day 5 gives "1990-3-5", and the
                        // label is built from the year, month and day string resources.
                        deathDate = year + "-" + month + "-" + day;
                        deathDateText.setText(year + getString(R.string.common_year) + month + getString(R.string.common_month) + day + getString(R.string.common_day));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 向服务器获取设备列表
     */
    private void requestDeviceList() {
        // Fetches the whole family and hands only its device list to showDeviceList.
        EasyHttp.post(this)
                .api(new FamilyApi().setFamilyId(familyId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<FamilyResponse>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<FamilyResponse> response) {
                        if (response == null || response.getData() == null || response.getData().getFamilyMember() == null || response.getData().getFamilyMember().size() == 0) {
                            toast("该家庭没有关爱人员");
                            return;
                        }
                        // showDeviceList checks the device list for null or empty again before it
                        // builds the dialog.
                        showDeviceList(response.getData().getFamilyDevice());
                    }
                });
    }

    /**
     * 显示设备列表
     *
     * @param deviceList 服务器获取的设备列表
     */
    private void showDeviceList(List<FamilyDeviceDTO> deviceList) {
        if (deviceList == null || deviceList.size() == 0) {
            toast("该家庭无关爱人员");
            return;
        }
        // The last chosen position is preselected, and the confirm button is hidden, so tapping an
        // entry confirms it.
        new MemberSelectDialog.Builder(this)
                .setTitle("关爱人员")
                .setItems(MemberSelectItemEntity.toDeviceList(deviceList))
                .setSelectedPosition(deviceIndex)
                .setCancel(R.string.common_cancel)
                .hideConfirm()
                .setOnItemSelectListener(new MemberSelectDialog.MemberSelectListener<MemberSelectItemEntity>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, int position, MemberSelectItemEntity memberSelectItemEntity) {
                        deviceIndex = position;
                        // A null entry counts as unlinking: deviceId becomes 0 and the label reads
                        // "未关联".
                        if (memberSelectItemEntity == null) {
                            deviceId = 0L;
                        } else {
                            deviceId = memberSelectItemEntity.getDid();
                            // The entry's icon is adopted only while iconUrl satisfies StringUtils.isEmpty, so a
                            // chosen or uploaded portrait is not replaced.
                            if (StringUtils.isEmpty(iconUrl)) {
                                iconUrl = memberSelectItemEntity.getIconUrl();
                                if (!StringUtils.isEmpty(iconUrl)) {
                                    loadHeadPortrait(iconUrl);
                                }
                            }
                        }
                        // The label shows only whether a device is linked, not which one.
                        deviceNameView.setText(deviceId == 0 ? "未关联" : "已关联");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 向服务器获取成员列表
     */
    private void requestMemberList() {
        // Sends the same FamilyApi request as requestDeviceList, but uses only the member list
        // from the response.
        EasyHttp.post(this)
                .api(new FamilyApi().setFamilyId(familyId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<FamilyResponse>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<FamilyResponse> response) {
                        if (response == null || response.getData() == null || response.getData().getFamilyMember() == null || response.getData().getFamilyMember().size() == 0) {
                            toast("该家庭没有家庭成员");
                            return;
                        }
                        showMemberDialog(response.getData().getFamilyMember());
                    }
                });
    }

    /**
     * 显示成员列表
     *
     * @param familyMember 从服务器获取的家庭成员列表
     */
    private void showMemberDialog(List<FamilyMemberDTO> familyMember) {
        // Empty or null lists stop here with a toast, so no empty dialog is ever shown.
        if (familyMember == null || familyMember.size() == 0) {
            toast("该家庭无家庭成员");
            return;
        }
        // Works like the device dialog: memberIndex is preselected and a tap confirms at once.
        new MemberSelectDialog.Builder(this)
                .setTitle("家庭成员")
                .setItems(MemberSelectItemEntity.toMemberList(familyMember))
                .setSelectedPosition(memberIndex)
                .setCancel(R.string.common_cancel)
                .hideConfirm()
                .setOnItemSelectListener(new MemberSelectDialog.MemberSelectListener<MemberSelectItemEntity>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, int position, MemberSelectItemEntity memberSelectItemEntity) {
                        memberIndex = position;
                        // A null entry unlinks: memberId becomes 0 and the label reads "未关联".
                        if (memberSelectItemEntity == null) {
                            memberId = 0;
                        } else {
                            memberId = memberSelectItemEntity.getMemberId();
                            // The entry's icon is adopted only while iconUrl satisfies StringUtils.isEmpty, so a
                            // chosen or uploaded portrait is not replaced.
                            if (StringUtils.isEmpty(iconUrl)) {
                                iconUrl = memberSelectItemEntity.getIconUrl();
                                if (!StringUtils.isEmpty(iconUrl)) {
                                    loadHeadPortrait(iconUrl);
                                }
                            }
                        }
                        // The label shows only whether a member is linked.
                        memberNameView.setText(memberId == 0 ? "未关联" : "已关联");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void showRelationDialog() {
        // The ids come from the launch intent; 0 means that relative is not present in the tree.
        long fatherId = getLong(FATHER_ID_KEY);
        long motherId = getLong(MOTHER_ID_KEY);
        long spouseId = getLong(SPOUSE_ID_KEY);
        // The entries are copied into new ArrayLists because lists from Arrays.asList throw on
        // remove, and the fixed tables must stay whole for the next time the dialog opens.
        List<String> currentTypeNames = new ArrayList<>();// 当前可选择的关系类型
        currentTypeNames.addAll(relationNames);
        filteredRelationIds = new ArrayList<>();// 筛除后的可选择的关系类型id列表
        filteredRelationIds.addAll(relationIds);
        // 如果父母都不存在，则去除“兄弟”、“姐妹”选项
        if (fatherId == 0 && motherId == 0) {
            currentTypeNames.remove("兄弟");
            currentTypeNames.remove("姐妹");
            // The long literal boxes to Long, so List.remove(Object) runs and removes by value;
            // remove(int) cannot take a long.
            filteredRelationIds.remove(5L);
            filteredRelationIds.remove(4L);
        }
        // 如果母亲已存在，则去除“母亲”选项
        if (motherId != 0) {
            currentTypeNames.remove("母亲");
            filteredRelationIds.remove(3L);
        }
        // 如果父亲已存在，则去除“父亲”选项
        if (fatherId != 0) {
            currentTypeNames.remove("父亲");
            filteredRelationIds.remove(2L);
        }
        // 如果配偶已存在，则去除“配偶”选项
        if (spouseId != 0) {
            currentTypeNames.remove("配偶");
            filteredRelationIds.remove(1L);
        }
        // Both lists lose the same entries in the same order, so a dialog position maps straight
        // to an id in filteredRelationIds.
        new SingleSelectDialog.Builder(this)
                .setTitle("选择关系")
                .setItems(currentTypeNames)
                .setSelectedPosition(relationIndex)
                .setCancel(R.string.common_cancel)
                .hideConfirm()
                .setOnSelectListener(new SingleSelectDialog.OnSelectListener<String>() {

                    @Override
                    public void onSelect(BaseDialog dialog, int position, String data) {
                        // Because the filters depend only on the unchanging intent extras, each
                        // later opening rebuilds the same list, so this position is still valid as
                        // the next preselection.
                        relationIndex = position;
                        typeView.setText(data);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // The hint goes up before the system request and comes down in both the granted and the
        // denied callback.
        showPermissionHint(this, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg));
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hidePermissionHint();
                        // If only some permissions are granted, the hint is hidden and the gallery
                        // is not opened.
                        if (!all) {
                            return;
                        }
                        // 打开图片选择器
                        openGallery();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        hidePermissionHint();
                    }
                });
    }

    /**
     * 打开系统图库
     */
    private void openGallery() {
        // 打开系统图库
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted; the chosen content Uri returns to onActivityResult with
        // REQUEST_PICK_IMAGE.
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * {@link android.app.Activity#onActivityResult}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only on RESULT_OK, so a cancelled pick or crop leaves the current
        // portrait and iconUrl unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    Uri imageUri = data.getData();
                    File imageFile = UriUtils.uri2File(imageUri);
                    // The picked image is cropped to a 1:1 aspect; the crop result comes back
                    // under UCrop.REQUEST_CROP.
                    CropHelper.startCrop(this, imageFile.getPath(), UCrop.REQUEST_CROP, 1, 1);
                    break;
                case UCrop.REQUEST_CROP:
                    // The cropped output Uri goes straight to the upload.
                    uploadHeadPortrait(UCrop.getOutput(data));
                    break;
                default:
                    break;
            }
        }
    }

    private void loadHeadPortrait(String url) {
        // Whenever StringUtils.isEmpty(url) holds, the default drawable is loaded instead of the url. Glide
        // accepts either a resource id or a string as the model.
        Object icon = StringUtils.isEmpty(url) ? R.drawable.default_head_portrait : url;

        // A living person gets a circular portrait; otherwise the portrait is turned grayscale and
        // then circle-cropped. Both cases fall back to the default drawable on error.
        RequestOptions options = aliveCheck.isChecked() ?
                // 如果健在，则显示正常头像
                new RequestOptions()
                        .circleCrop()
                        .error(R.drawable.default_head_portrait) :
                // 如果去世则显示黑白头像
                new RequestOptions()
                        .transform(new com.bumptech.glide.load.MultiTransformation<>(
                                new GrayscaleTransformation(),
                                new CircleCrop()))
                        .error(R.drawable.default_head_portrait);
        GlideApp.with(this)
                .load(icon)
                .apply(options)
                .into(headPortrait);

    }

    /**
     * 保存头像url并加载头像到UI
     *
     * @param loadPath 头像地址
     * @param path     头像
     */
    private void saveIconAndLoad(String loadPath, String path) {
        // The progress dialog is hidden only while the activity is not finishing.
        if (!isFinishing()) {
            hideDialog();
        }
        // iconUrl holds the URL sent on submit, while loadPath is the source actually displayed.
        iconUrl = path;
        loadHeadPortrait(loadPath);
    }

    private void uploadHeadPortrait(Uri imageUri) {
        // The cropped Uri is resolved to a file so its path and extension can be used.
        File headFile = UriUtils.uri2File(imageUri);
        // 上传到阿里云
        ossUploadListener = new OssUploadListener(this, this::onUploadResult);
        ossUpload = OssUploadFactory.create(
                Utils.getApp(),
                "https://oss-cn-beijing.aliyuncs.com",
                "demo-media-bucket",
                ossUploadListener
        );
        // The object key joins the stored member id, or 0 if none is stored, the current
        // milliseconds and the file extension, with no separator between the first two: member id
        // 12 with a .jpg file gives "prod/head/m_12" followed by the millisecond digits and
        // ".jpg".
        String fileName = "prod/head/m_"
                + MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0)
                + System.currentTimeMillis()
                + "."
                + FileUtils.getFileExtension(headFile.getPath());
        // Starts the upload; the result arrives through ossUploadListener.
        ossUpload.upload(fileName, headFile.getPath());
    }

    /**
     * The method reference target: it forwards the displayed path and the stored URL in that
     * order.
     */
    private void onUploadResult(String loadPath, String url) {
        saveIconAndLoad(loadPath, url);
    }

    /**
     * 添加成功的回调
     */
    public interface ResultCallback {

        void onSuccess();
    }

    /**
     * 启动添加
     *
     * @param activity 发起启动的界面
     * @param treeId   树id
     * @param familyId 家庭ID
     * @param listener 启动监听
     */
    public static void start(BaseActivity activity,
                             long treeId,
                             int familyId,
                             long fatherId,
                             long motherId,
                             long spouseId,
                             ResultCallback listener) {
        // Every id is stored as an extra under its key, which initData and showRelationDialog read
        // back.
        Intent intent = new Intent(activity, NodeAddActivity.class);
        intent.putExtra(TREE_ID_KEY, treeId);
        intent.putExtra(FAMILY_ID_KEY, familyId);
        intent.putExtra(FATHER_ID_KEY, fatherId);
        intent.putExtra(MOTHER_ID_KEY, motherId);
        intent.putExtra(SPOUSE_ID_KEY, spouseId);
        // The lambda stands in for onActivityResult: it ignores a null listener and calls
        // onSuccess only for RESULT_OK, which submit sets after a successful post.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                listener.onSuccess();
            }
        });
    }
}
