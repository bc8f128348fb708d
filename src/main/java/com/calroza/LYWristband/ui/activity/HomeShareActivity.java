/*
 * Shows a shareable summary card for one home device's wearer. The card holds the avatar,
 * nickname, member icon, today's blood pressure, heart rate, oxygen and sleep states, a combined
 * health level, a QR code and today's date. The entity arrives as JSON through start, is rebuilt
 * in initData, and bindViewData reads today's records for its device id from the local DBService.
 * The save and WeChat buttons both capture the content view from the window's drawing cache.
 * Saving first requests storage permission, then writes a JPEG and inserts it into the gallery;
 * sharing hands the bitmap to the Umeng ShareAction. The family button opens FamilyActivity for
 * the same device id.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodChartMarkEntity;
import com.calroza.LYWristband.entity.heart.HeartChartMarkEntity;
import com.calroza.LYWristband.entity.home.HomeDeviceEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenChartMarkEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenEntity;
import com.calroza.LYWristband.entity.sleep.SleepAnalyseEntity;
import com.calroza.LYWristband.entity.sleep.SleepChartMarkEntity;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.ui.activity.family.FamilyActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.request.RequestOptions;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.other.PermissionCallback;
import com.blankj.utilcode.util.ColorUtils;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.hjq.umeng.Platform;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 首页的设备分享
 */
public class HomeShareActivity extends AppActivity {

    /**
     * Intent extra keys written by start and read back in initData; both sides must use the same
     * constants.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_HOME_DEVICE_ENTITY = "home_device_entity";

    /**
     * Log tag, used for the raw JSON dump in initData.
     */
    private static final String TAG = HomeShareActivity.class.getSimpleName();

    @Log
    public static void start(Context context, HomeDeviceEntity homeDeviceEntity, String from) {
        Intent intent = new Intent(context, HomeShareActivity.class);
        // The entity travels as a string extra and is rebuilt from it in initData, so
        // HomeDeviceEntity must survive the GsonUtils.toJson and fromJson round trip.
        intent.putExtra(EXTRA_HOME_DEVICE_ENTITY, GsonUtils.toJson(homeDeviceEntity));
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context such as an application or service
        // context requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Caller-supplied origin tag; it is stored here and not read anywhere else in this class.
     */
    private String from;
    /**
     * Stays null when the JSON extra is empty; bindViewData then returns early and every card
     * value keeps its layout default.
     */
    private HomeDeviceEntity deviceEntity;
    private ImageView headImage;
    private TextView nicknameView;
    private ImageView codeImage;
    /**
     * The card area that captureView crops out of the window for both saving and sharing.
     */
    private View contentView;
    private TextView timeView;

    /**
     * Created once in initData and reused for every WeChat tap; each tap sets the newly captured
     * image on it with withMedia.
     */
    private ShareAction shareAction;

    @Override
    public int getLayoutId() {
        return R.layout.home_share_activity;
    }

    @Override
    public void initData() {
        // getString here reads the intent extra by key, so a missing extra leads to the empty
        // check below.
        String str = getString(EXTRA_HOME_DEVICE_ENTITY);
        from = getString(EXTRA_FROM);
        LogUtils.d(TAG, "json:"+str);
        if (!StringUtils.isEmpty(str)) {
            deviceEntity = GsonUtils.fromJson(str, HomeDeviceEntity.class);
            // 该设备类型不显示家庭成员入口
            if (deviceEntity.getDeviceListDTO().getDeviceType() == 3) {
                findViewById(R.id.v_family).setVisibility(View.GONE);
            }
        }

        // bindViewData and the timeView and codeImage updates use views that initView must already
        // have looked up.
        bindViewData();
        shareAction = new ShareAction(this);
        // The QR content is a fixed download address, not anything taken from the device entity.
        loadQrCode("https://www.vendor.example/app/download.html");
        // The date shown on the card is formatted with the same year-month-day pattern that
        // bindViewData uses to parse birthdays.
        timeView.setText(TimeSUtils.getYMDDateFormat().format(new Date()));
    }

    @Override
    public void initView() {
        headImage = findViewById(R.id.iv_head_portrait);
        nicknameView = findViewById(R.id.tv_nickname);
        codeImage = findViewById(R.id.iv_code);
        contentView = findViewById(R.id.v_content);
        timeView = findViewById(R.id.tv_time);
        // The three clickable ids registered here are the only ones onClick handles.
        setOnClickListener(R.id.v_save_img, R.id.v_wechat,R.id.v_family);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.v_save_img) {
            // Saving never captures directly; capture and write happen only in the permission
            // callback once every storage permission is granted.
            requestStoragePermission();
        } else if(id == R.id.v_wechat) {
            try {
                // A fresh capture on every tap, so the shared image matches whatever the card
                // shows at that moment.
                Bitmap bitmap = captureView(contentView);
                UMImage image = new UMImage(this, bitmap);
                //设置缩略图
                image.setThumb(new UMImage(this, bitmap));
                shareAction.withMedia(image);
                UmengClient.share(getActivity(), Platform.WECHAT, shareAction, new UmengShare.OnShareListener() {
                    @Override
                    public void onSucceed(Platform socialMedia) {
                        ToastUtils.showShort("分享成功");
                    }

                    @Override
                    public void onError(Platform socialMedia, Throwable throwable) {
                        // The Umeng client reports a missing WeChat app as
                        // PackageManager.NameNotFoundException, which gets its own toast; any
                        // other error shows the throwable's message.
                        if (throwable instanceof PackageManager.NameNotFoundException) {
                            ToastUtils.showShort("未安装微信客户端");
                        } else {
                            ToastUtils.showShort(throwable.getMessage());
                        }
                    }
                });
            }catch (Exception e) {
                // Covers failures while capturing or building the share request, which happen
                // before the Umeng listener exists.
                e.printStackTrace();
                ToastUtils.showShort("分享失败");
            }
        } else if(id == R.id.v_family) {
            // 点击家庭成员信息
            FamilyActivity.start(this, deviceEntity.getDeviceListDTO().getDid(), "", 1, null);
        }
    }

    /**
     * Builds a QR bitmap of 160 dp (converted to pixels, with no logo) off the main thread and
     * posts it to codeImage.
     */
    private void loadQrCode(final String qrContent) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // The QR bitmap is built on the ThreadUtils.executeByCached background task; only the ImageView update is
                // posted to the UI thread.
                final Bitmap qrBitmap = com.king.zxing.util.CodeUtils.createQRCode(
                        qrContent, ConvertUtils.dp2px(160.0F), null);
                // ImageView updates must run on the UI thread, so only this step is posted back to
                // it.
                runOnUiThread(() -> showQrBitmap(qrBitmap));
                // The result is unused because the bitmap is already handed to the UI thread, so
                // onSuccess() has nothing to do.
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            // Helper defined on the anonymous task so that the posted lambda has a named target.
            private void showQrBitmap(Bitmap bitmap) {
                codeImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 获取View的截图
     * @param view 要截图的view
     * @return 截图
     */
    private Bitmap captureView(View view) throws Exception {
        // The whole decor view is rendered into its drawing cache, and the target view's rectangle
        // is then cut out of that bitmap.
        View dv = getWindow().getDecorView();
        dv.setDrawingCacheEnabled(true);
        dv.buildDrawingCache();
        Bitmap bmp = dv.getDrawingCache();
        // When the decor view yields no cache, the method returns null without cropping.
        if (bmp != null) {
            int width = view.getWidth();
            int height = view.getHeight();

            int[] location = new int[2];
            // The screen coordinates of the view serve as the crop offset into the decor bitmap,
            // and the crop size is the view's measured width and height.
            view.getLocationOnScreen(location);

            bmp = Bitmap.createBitmap(bmp,
                    location[0], location[1], width, height);
        }
        // The drawing cache is switched off again so that it is not kept alive between captures.
        dv.setDrawingCacheEnabled(false);
        return bmp;
    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // mkdir creates only the last directory level, so the parent of the external pictures path
        // must already exist.
        File file = new File(PathUtils.getExternalPicturesPath());
        if (!file.exists()) {
            file.mkdir();
        }
        // Naming the file by the current time in milliseconds gives each save its own JPEG instead
        // of overwriting the previous one.
        String fileName = System.currentTimeMillis()+".jpg";
        File f = new File(file, fileName);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            // Write errors are only logged; the gallery insert below still runs and its own result
            // decides which toast appears.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Passes the file written above to showSaveResult, which turns the gallery insert result
        // into a toast.
        showSaveResult(this, f);
    }

    private void requestStoragePermission() {
        // The explanatory hint is shown before the system request and hidden again in both
        // callbacks.
        showPermissionHint(this, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg));
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new PermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // The superclass handling of a denial runs before the hint is removed.
                        super.onDenied(permissions, doNotAskAgain);
                        hidePermissionHint();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hidePermissionHint();
                        // A partial grant does nothing beyond hiding the hint; capture and save
                        // need every storage permission.
                        if (all) {
                            try {
                                Bitmap bitmap = captureView(contentView);
                                saveBitmapToFile(bitmap);
                            }catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("保存到相册失败");
                            }
                        }
                    }
                });
    }

    /**
     * 转存到相册
     * @param context
     * @param file 图片
     */
    private void showSaveResult(Context context, File file) {
        // The gallery entry gets this fixed title on every save, while the file on disk keeps its
        // timestamp name.
        boolean status = insertImageToAlbum(context, file, "iot_device_share.png");
        if(status) {
            ToastUtils.showShort("已保存到相册");
        } else {
            ToastUtils.showShort("保存到相册失败");
        }
    }

    private boolean insertImageToAlbum(Context context, File photoFile, String name) {
        // A null file, an empty name or a null context skips the insert and reports failure.
        if(photoFile != null && !StringUtils.isEmpty(name) && context != null) {
            try {
                // insertImage copies the file into the system gallery under the given title. A null
                // result (no gallery entry) or a FileNotFoundException is reported as failure.
                return MediaStore.Images.Media.insertImage(context.getContentResolver(), photoFile.getAbsolutePath(),
                        name, null) != null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void bindViewData() {
        // Returns before any lookup, so a card without an entity shows only its layout defaults.
        if(deviceEntity == null) {
            return;
        }

        TextView memberName = findViewById(R.id.tv_name);
        ImageView memberIcon = findViewById(R.id.iv_photo);
        TextView healthIndexText = findViewById(R.id.tv_health_index);
        TextView heartAvg = findViewById(R.id.tv_heart_avg);
        TextView bloodAvg = findViewById(R.id.tv_blood_avg);
        TextView tempAvg = findViewById(R.id.tv_temp_avg);
        TextView oxygenAvg = findViewById(R.id.tv_oxygen_avg);
        TextView sleepAvg = findViewById(R.id.tv_sleep_avg);

        ImageView statusBloodImage = findViewById(R.id.iv_status_blood);
        ImageView statusTempImage = findViewById(R.id.iv_status_temp);
        ImageView statusOxygenImage = findViewById(R.id.iv_status_oxygen);
        ImageView statusHeartImage = findViewById(R.id.iv_status_heart);
        ImageView statusSleepImage = findViewById(R.id.iv_status_sleep);

        // The default icon, used when the entity has no device DTO.
        int iconRes = R.drawable.home_member_photo_dad_ic;
        if(deviceEntity.getDeviceListDTO() != null ) {
            // 加载头像
            GlideApp.with(this)
                    .load(deviceEntity.getDeviceListDTO().getHeadPortrait())
                    .apply(new RequestOptions().circleCrop().error(R.drawable.default_head_portrait))
                    .into(headImage);
            memberName.setText(deviceEntity.getDeviceListDTO().getNickName());

            // Stays true, selecting the younger icon set, when the birthday is empty or cannot be
            // parsed.
            boolean isChild = true;
            String birthday = deviceEntity.getDeviceListDTO().getBirthday();
            if (!StringUtils.isEmpty(birthday)) {
                try {
                    Date birthdayDate = TimeSUtils.getYMDDateFormat().parse(birthday);
                    // 相差天数
                    long birthdayCount = TimeUtils.getTimeSpan(System.currentTimeMillis(), birthdayDate.getTime(), 86400000);

                    // Ages are whole years of 365 days: a span of 21900 days gives 21900 / 365 =
                    // 60, so the elder icons are used; a span of 21899 gives 59 and keeps the
                    // younger set.
                    if ((birthdayCount / 365) >= 60) {
                        // 大于等于60岁为老年
                        isChild = false;
                    } else {
                        isChild = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    isChild = true;
                }
            }
            // 获取头像
            if(deviceEntity.getDeviceListDTO().getGender() == 2) {
                iconRes = (isChild? R.drawable.home_member_photo_mom_ic: R.drawable.home_member_photo_grandma_ic);
            } else {
                iconRes = (isChild? R.drawable.home_member_photo_dad_ic: R.drawable.home_member_photo_grandpa_ic);
            }
        }
        // Loaded through the icon view's own context rather than the activity; the resource was
        // chosen above.
        GlideApp.with(memberIcon.getContext())
                .load(iconRes)
                .into(memberIcon);

        // bindChartStatusData
        // 血压
        // [血压]
        int bloodDrawableId = R.drawable.home_device_item_status_empty_blood_ic;
        int bloodColorId = R.color._565656;
        BloodChartMarkEntity bloodChartMarkEntity = getBloodChartMarkEntity();
        // A systolic average of 0 counts as no reading, so the text falls back to the no-data
        // string.
        if(bloodChartMarkEntity != null
                && bloodChartMarkEntity.getSbpAvg() != 0) {
            bloodAvg.setText(bloodChartMarkEntity.getSbpAvg()+"/"+bloodChartMarkEntity.getDbpAvg());

            // Type 1 keeps the grey text with the normal icon and type 2 switches to the exception
            // icon with the FF3636 color; any other type still shows the average but keeps the
            // empty-state icon.
            if (bloodChartMarkEntity.getType() == 1) {
                bloodDrawableId = R.drawable.home_device_item_status_blood_ic;
                bloodColorId = R.color._565656;
            } else if (bloodChartMarkEntity.getType() == 2) {
                bloodDrawableId = R.drawable.home_device_item_status_exception_blood_ic;
                bloodColorId = R.color.FF3636;
            }
        } else {
            bloodAvg.setText(R.string.no_data);
        }
        bloodAvg.setTextColor(ColorUtils.getColor(bloodColorId));
        statusBloodImage.setImageResource(bloodDrawableId);

        // 心率
        // [心率]
        int heartDrawableId = R.drawable.home_device_item_status_empty_heart_ic;
        int heartColorId = R.color._565656;
        HeartChartMarkEntity heartChartMarkEntity = getHeartChartMarkEntity();
        // As with blood pressure, an average of 0 means no data, and only types 1 and 2 change the
        // icon and color.
        if(heartChartMarkEntity != null
                && heartChartMarkEntity.getAvg() != 0) {
            heartAvg.setText(heartChartMarkEntity.getAvg()+"次/分");
            if (heartChartMarkEntity.getType() == 1) {
                heartDrawableId = R.drawable.home_device_item_status_heart_ic;
                heartColorId = R.color._565656;
            } else if (heartChartMarkEntity.getType() == 2) {
                heartDrawableId = R.drawable.home_device_item_status_exception_heart_ic;
                heartColorId = R.color.FF3636;
            }
        } else {
            heartAvg.setText(R.string.no_data);
        }
        heartAvg.setTextColor(ColorUtils.getColor(heartColorId));
        statusHeartImage.setImageResource(heartDrawableId);
        // 血氧
        // [血氧]
        int tempDrawableId = R.drawable.home_device_item_status_empty_temp_ic;
        int tempColorId = R.color._565656;
        // Built by averaging today's raw oxygen readings in getOxygenChartMarkEntity rather than
        // read as a stored mark.
        OxygenChartMarkEntity oxygenChartMarkEntity = getOxygenChartMarkEntity();
        if(oxygenChartMarkEntity != null
                && oxygenChartMarkEntity.getAvg() != 0) {
            oxygenAvg.setText(oxygenChartMarkEntity.getAvg() + "%");
            if (oxygenChartMarkEntity.getType() == 1) {
                tempDrawableId = R.drawable.home_device_item_status_temp_ic;
                tempColorId = R.color._565656;
            } else if (oxygenChartMarkEntity.getType() == 2) {
                tempDrawableId = R.drawable.home_device_item_status_exception_temp_ic;
                tempColorId = R.color.FF3636;
            }
        } else {
            oxygenAvg.setText(R.string.no_data);
        }
        oxygenAvg.setTextColor(ColorUtils.getColor(tempColorId));
        statusOxygenImage.setImageResource(tempDrawableId);

        // <睡眠>
        int sleepDrawableId = R.drawable.home_device_item_status_empty_sleep_ic;
        int sleepColorId = R.color._565656;
        SleepChartMarkEntity sleepChartMarkEntity = getSleepChartMarkEntity();
        if(sleepChartMarkEntity != null
                && sleepChartMarkEntity.getScore() != -1) {
            sleepAvg.setText(SleepAnalyseEntity.getLevelStr(sleepChartMarkEntity.getLevel()));
            if (sleepChartMarkEntity.getLevel() == 1) {
                sleepDrawableId = R.drawable.home_device_item_status_sleep_ic;
                sleepColorId = R.color._565656;
            } else {
                sleepDrawableId = R.drawable.home_device_item_status_exception_sleep_ic;
                sleepColorId = R.color.FF3636;
            }
        } else {
            sleepAvg.setText(R.string.no_data);
        }
        sleepAvg.setTextColor(ColorUtils.getColor(sleepColorId));
        statusSleepImage.setImageResource(sleepDrawableId);

        // 健康指数
        // [健康指数]
        int healthScore = 0;
        int totalScore = 0;
        int count = 0;
        if (bloodChartMarkEntity != null) {
            healthScore = bloodChartMarkEntity.getScore();
            if (healthScore != 0) {
                ++count;
                totalScore += healthScore;
            }
        }
        if (heartChartMarkEntity != null) {
            healthScore = heartChartMarkEntity.getScore();
            if (healthScore != 0) {
                ++count;
                totalScore += healthScore;
            }
        }
        if(oxygenChartMarkEntity != null) {
            healthScore = oxygenChartMarkEntity.getScore();
            if(healthScore != -1) {
                ++count;
                totalScore += healthScore;
            }
        }
        if (sleepChartMarkEntity != null) {
            healthScore = sleepChartMarkEntity.getScore();
            if (healthScore != -1) {
                ++count;
                totalScore += healthScore;
            }
        }
        String healthLevel = "暂无数据";
        // A nonzero total means at least one score was counted, so count is at least 1 here.
        // Example: blood 90 and heart 80 give 170 / 2 = 85, which reaches the top level.
        if (totalScore != 0) {
            // Integer division truncates, so 169 / 2 gives 84 and lands in the second level.
            totalScore = totalScore / count;
            if (totalScore >= 85) {
                healthLevel = "优秀";
            } else if (totalScore >= 75 && totalScore < 85) {
                healthLevel = "良好";
            } else if (totalScore >= 60 && totalScore < 75) {
                healthLevel = "中等";
            } else {
                healthLevel = "差";
            }
        }
        healthIndexText.setText("健康指数："+healthLevel);
    }
    /** 今日血压均值（本地数据库），无记录为 null */
    private BloodChartMarkEntity getBloodChartMarkEntity() {
        // The window runs from the start of the current day to now, for this device's did.
        long now = System.currentTimeMillis();
        List<BloodChartMarkEntity> list = DBService.getInstance().queryBloodMarkList(
                deviceEntity.getDeviceListDTO().getDid(), TimeSUtils.getThisDayStartTime(now), now);
        // Of today's returned marks, the last element is used; an empty list gives null, which the
        // card shows as no data.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** 今日心率均值（本地数据库），无记录为 null */
    private HeartChartMarkEntity getHeartChartMarkEntity() {
        long now = System.currentTimeMillis();
        List<HeartChartMarkEntity> list = DBService.getInstance().queryHeartMarkList(
                deviceEntity.getDeviceListDTO().getDid(), TimeSUtils.getThisDayStartTime(now), now);
        // Same window and last-element rule as the blood pressure lookup.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** 今日血氧均值及低于90%的次数（本地数据库），无记录为 null */
    private OxygenChartMarkEntity getOxygenChartMarkEntity() {
        long now = System.currentTimeMillis();
        List<OxygenEntity> list = DBService.getInstance().queryOxygenList(
                deviceEntity.getDeviceListDTO().getDid(), TimeSUtils.getThisDayStartTime(now), now);
        // No readings today gives null, so the card shows no data for oxygen.
        if (list.isEmpty()) {
            return null;
        }
        int sum = 0;
        int lt90 = 0;
        // Example: readings 98, 95 and 88 give sum 281 and one reading below 90.
        for (OxygenEntity entity : list) {
            sum += entity.getOxygen();
            if (entity.getOxygen() < 90) {
                lt90++;
            }
        }
        OxygenChartMarkEntity mark = new OxygenChartMarkEntity();
        // Integer average, so the example gives 281 / 3 = 93.
        mark.setAvg(sum / list.size());
        mark.setOxygenLt90Count(lt90);
        // Stamps the mark with today's date in the card's year-month-day format.
        mark.setDay(TimeSUtils.getYMDDateFormat().format(new Date(now)));
        return mark;
    }

    /** 睡眠：分享卡片没有睡眠分析的数据来源，显示暂无数据 */
    private SleepChartMarkEntity getSleepChartMarkEntity() {
        // Always returns null, so the sleep row always shows no data and sleep never adds to the
        // health index.
        return null;
    }
}
