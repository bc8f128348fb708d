/*
 * Shows a QR code that invites someone into a family, and lets the user save the on-screen card to
 * the gallery. start packs the family id, family name and member type into the intent. initData
 * reads them back and requests an invite code from the server. getCode wraps that code with the
 * family and member details, Base64-encodes it and swaps its halves, and createQRCode renders the
 * result into mCodeView. The save button asks for storage permission, crops mContentView out of
 * the window's drawing cache, writes it as a JPEG and inserts it into the system gallery.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.king.zxing.util.CodeUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyMemberInviteCodeApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.PermissionCallback;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ShareActivity extends AppActivity implements StatusAction {

    private static final String TAG = ShareActivity.class.getSimpleName();
    
    /**
     * Extra keys shared by start, which writes them, and initData, which reads them back; both
     * sides must use the same constants.
     */
    private final static String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private final static String INTENT_KEY_IN_FAMILY_NAME = "family_name";
    private final static String INTENT_KEY_IN_MEMBER_TYPE = "member_type";
    /**
     * Returned by getStatusLayout so that StatusAction's showError can draw the retry state when
     * the invite request fails.
     */
    private StatusLayout mStatusLayout;
    private ImageView mCodeView;
    private View mContentView;
    
    private int familyId;
    private String familyName;
    private int memberType;

    @Log
    public static void start(BaseActivity activity, int familyId, String familyName, int memberType){
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_FAMILY_NAME, familyName);
        intent.putExtra(INTENT_KEY_IN_MEMBER_TYPE, memberType);
        activity.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.share_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.statuslayout);
        mCodeView = findViewById(R.id.iv_code);
        mContentView = findViewById(R.id.v_content);
        findViewById(R.id.v_save_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_save_img){
            saveImg();
        }
    }

    private void saveImg(){
        // The hint goes up before the system permission prompt and is hidden in both callbacks,
        // whether permission is granted or denied.
        showPermissionHint(this, "文件管理权限使用说明", "用于在扫一扫、上传头像等功能中读写设备上的照片及文件。");

        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new PermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hidePermissionHint();
                        // A partial grant only hides the hint; capture and save run only when
                        // every storage permission was granted.
                        if (all) {
                            try {
                                Bitmap bitmap = getBitmap(mContentView);
                                onSaveBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("保存到相册失败");
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        super.onDenied(permissions, never);
                        hidePermissionHint();
                    }
                });
    }
    
    @Override
    protected void initData() {

        // With an odd length the second half gets the extra character: "abcdefg" splits at 7 / 2 =
        // 3 into "abc" and "defg", giving "defgabc", while "abcdef" gives "defabc".
        LogUtils.i(TAG, "convertCode:" + convertCode("abcdef"));
        LogUtils.i(TAG, "convertCode:" + convertCode("abcdefg"));

        familyId = getInt(INTENT_KEY_IN_FAMILY_ID, 0);
        familyName = getString(INTENT_KEY_IN_FAMILY_NAME);
        // 0 and 3 are the fallbacks passed in case the extras are absent.
        memberType = getInt(INTENT_KEY_IN_MEMBER_TYPE, 3);
        
        getInviteCode();
    }

    private void getInviteCode() {
        EasyHttp.post(this)
                .api(new FamilyMemberInviteCodeApi()
                        .setFamilyId(familyId)
                        .setType(memberType)
                )
                .request(new HttpCallback<HttpData<FamilyMemberInviteCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FamilyMemberInviteCodeApi.Bean> data) {
                        if (data != null && data.getData() != null){
                            try {
                                String code = getCode(data);
                                createQRCode("https://share.example/app/invite.html?type=invite&code=" + code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The retry listener simply reissues the same request, so it can be
                        // retried any number of times.
                        showError(v -> {
                            getInviteCode();
                        });
                    }
                });
    }

    /**
     * Builds the QR payload from the server invite code, the family id and name from the intent,
     * and the member id stored in the default MMKV store, which falls back to 0.
     */
    private String getCode(HttpData<FamilyMemberInviteCodeApi.Bean> data){
        String inviteCode = data.getData().getInviteCode();
        int memberId = MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0);

        // The fields are joined and wrapped by "###", so a family name containing "###" would blur
        // the field boundaries for whatever splits the payload.
        String inviteString = String.format("###%s###%s###%s###%s###", familyId, familyName, inviteCode, memberId);
        // The string is encoded as UTF-8 first so the family name survives Base64. Swapping the
        // halves then reorders the encoded text; for a 12-character Base64 string, characters 6 to
        // 11 come first, followed by 0 to 5.
        return convertCode(EncodeUtils.base64Encode2String(inviteString.getBytes(StandardCharsets.UTF_8)));
    }
    
    // Swaps the two halves of the code (second half first)
    private String convertCode(String oldCode){
        
        // Empty or null input yields an empty string instead of failing in substring.
        if (StringUtils.isEmpty(oldCode)){
            return "";
        }
        
        StringBuilder codeBuilder = new StringBuilder();
        String prefix = oldCode.substring(0, oldCode.length() / 2);
        String suffix = oldCode.substring(oldCode.length() / 2);
        
        codeBuilder.append(suffix).append(prefix);
       
        return codeBuilder.toString();
    }
    
    private void createQRCode(String content){
        // QR encoding runs on a worker thread, and the bitmap is posted back with runOnUiThread
        // because views may only be changed on the main thread.
        new Thread(() -> {
            Bitmap bitmap = CodeUtils.createQRCode(content, ConvertUtils.dp2px(160), null);
            runOnUiThread(()->{
                mCodeView.setImageBitmap(bitmap);
            });
        }).start();
    }

    /**
     * Renders the whole decor view into its drawing cache, then cuts out the rectangle that view
     * covers, using its on-screen position and size. A null cache is returned as is, and
     * onSaveBitmap reports it as a failure.
     */
    private Bitmap getBitmap(View view) throws Exception {
        View rootView = getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap targetBitmap = rootView.getDrawingCache();
        if (targetBitmap != null) {
            int targetWidth = view.getWidth();
            int targetHeight = view.getHeight();
            int[] targetLocation = new int[2];
            view.getLocationOnScreen(targetLocation);
            targetBitmap = Bitmap.createBitmap(targetBitmap, targetLocation[0], targetLocation[1], targetWidth, targetHeight);
            rootView.setDrawingCacheEnabled(false);
        }
        return targetBitmap;
    }
    
    private void onSaveBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            ToastUtils.showShort("保存到相册失败");
            return;
        }
        File dir = new File(PathUtils.getExternalPicturesPath());
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
        }
        // The timestamp gives each capture a fresh file name, so repeated saves don't overwrite
        // each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG at the highest compression quality. If writing fails with
            // an IOException, the partial file is deleted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
       
        // The gallery insert reads back the file just written.
        saveInviteImg(ShareActivity.this, file);
    }

    private void saveInviteImg(Context context, File file) {

        // This name is passed as the gallery title only; the file on disk keeps its timestamp
        // name.
        String fileName = "iot_share.png";
        if (saveToSystemGallery(context, file, fileName)){
            ToastUtils.showShort("已保存到相册");
        }else{
            ToastUtils.showShort("保存到相册失败");
        }
    }

    private boolean saveToSystemGallery(Context context, File file, String fileName) {
        if (file == null || StringUtils.isEmpty(fileName) || context == null) {
            return false;
        }

        try {
            // insertImage reads the image from the given path and returns the new entry's URI
            // string, or null if the insert failed; a null result is treated as failure.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null) != null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
