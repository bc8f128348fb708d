/*
 * Shows a bound device's reported position on an AMap map, under a card with nickname, address,
 * time, battery, signal and wear status, and lets the user ask the device for a fresh fix.
 * initView wires the map and the click handlers, then initData calls requestLocation(true). Its
 * response sets lon and lat, moves the camera, loads the head image and passes the bean to
 * applyLocationData. When the status text is empty, requestLocationIfNeeded either reuses a fix
 * under 10 minutes old or posts a "CR" command, then polls requestLocation(false) every 10 seconds
 * until a new recent fix arrives or the retry count runs out. The marker, info window and camera
 * all read the shared lon, lat, headDrawable and marker fields, retrying after 200 ms when the
 * map, marker or head image is not ready yet.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.http.api.DataLocationApi;
import com.calroza.LYWristband.http.api.DeviceNowExecuteApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageCallDialog;
import com.calroza.LYWristband.widget.battery.BatteryView;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.ui.activity.DeviceBaseActivity;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.calroza.LYWristband.util.EventUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * @describe 寻回
 */
public class DeviceFindActivity extends DeviceBaseActivity
            implements AMap.OnInfoWindowClickListener
{
    /**
     * Intent extra keys. launchWithLocation writes the did, auth, lon, lat, addr and location_time
     * extras; the getters in this class read them back by these names or by the same string
     * literals.
     */
    private static final String DID_KEY = "did";
    private static final String AUTH_KEY = "auth";
    private static final String LON_KEY = "lon";
    private static final String LAT_KEY = "lat";
    private static final String ADDR_KEY = "addr";
    private static final String LOCATION_TIME_KEY = "location_time";
    /**
     * Fallback position: moveCamera substitutes it when lat is 0, and setAddressText leaves the
     * address text unchanged while either coordinate equals its fallback value.
     */
    private static final double DEFAULT_LAT = 39.908722;
    private static final double DEFAULT_LON = 116.397499;
    /**
     * Log tag shared by the locating, camera and click-handling log lines.
     */
    private static final String TAG = DeviceFindActivity.class.getSimpleName();

    //********************************************  视图  *********************************************
    private TextView wearingStatusView;
    private TextView nicknameView;
    private TextView messageView;
    private TextView addressView;
    private TextView timeView;
    public TextView secondaryTextView;
    public TextView tertiaryTextView;
    private ImageView headPortraitView;
    private ImageView intensityView;
    private BatteryView batteryView;
    private View cardView;
    private ImageView locationView;
    private MapView mMapView = null;

    /**
     * Taken from mMapView in initView; moveCameraIfReady checks it for null before moving the
     * camera.
     */
    private AMap aMap;//初始化地图控制器对象
    /**
     * Besides spinning the location button, its running state marks a locate in progress, which
     * makes onLocationClick ignore further taps.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Counts how often updateMarker has waited for the head image; it never goes back to 0, so
     * only the first marker draw waits and later draws use the default head when no image has
     * loaded.
     */
    private int markerRetryCount;
    /**
     * Set by the Glide target in requestLocation; createMarkerView turns it into the marker icon.
     */
    private Drawable headDrawable;
    private String headUrl;

    //********************************************  数据  *********************************************
    private String deviceNumber;
    /**
     * lon and lat are the coordinates currently shown; moveCamera can replace them with the
     * fallback values.
     */
    private double lon;
    private double lat;
    /**
     * Non-zero only when the activity was opened with a position; while it is non-zero, responses
     * display the intent's position instead of the server's.
     */
    private double initLon;
    /**
     * The server's latest fix, saved while the intent position is displayed, so that
     * onLocationClick can switch to it.
     */
    private double lastLon;
    private double lastLat;
    private String lastAddr;
    private long lastLocationTime;
    /**
     * The single marker on the map; updateMarker removes it and adds a new one on every camera
     * move.
     */
    private Marker marker;

    //********************************************  数据  *********************************************
    private io.reactivex.disposables.Disposable requestDisposable;
    /**
     * Set by onLocationSuccess and onDestroy; the next poll tick sees it and ends polling.
     */
    private boolean stopRequest;
    /**
     * Number of poll ticks since startPolling reset it to 0.
     */
    private int requestCount;
    //点击总数
    private int clickCount = 0;
    //将发送的延时评估
    private Handler handler = new Handler();
    /**
     * 相框适配器
     */
    public AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        //这个方法不太需要
        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the map build the window from getInfoContents instead.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The content view is inflated once and then reused for every marker.
            return createInfoWindowView(marker);
        }
    };

    public View infoWindowView;

    @Override
    public int getLayoutId() {
        return R.layout.device_find_activity;
    }

    @Override
    public void initView() {
        wearingStatusView = (TextView) findViewById(R.id.tv_wearing_status);
        intensityView = (ImageView) findViewById(R.id.iv_intensity);
        batteryView = (BatteryView) findViewById(R.id.batteryView);
        // The state layout's retry action calls onLocationReady, which repeats the first full
        // request with loading and error views.
        inject2State(findViewById(R.id.v_state));
        setRetryAction(this::onLocationReady);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view is given the activity bundle before getMap, so the controller exists for
        // the listeners set next.
        mMapView.onCreate(getBundle());
        aMap = mMapView.getMap();//获取地图控制器对象
        // Map taps are counted and resolved 300 ms later, so a single tap can be told apart from a
        // double tap.
        aMap.setOnMapClickListener(this::onMapClick);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // Returning true consumes the tap, so the map skips its default marker-click handling.
            @Override
            public boolean onMarkerClick(Marker marker) {
                //这种方式就是不需要点击marker显示
                return true;
            }
        });
        headPortraitView = (ImageView) findViewById(R.id.iv_head_portrait);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        messageView = (TextView) findViewById(R.id.tv_msg);
        addressView = (TextView) findViewById(R.id.tv_addr);
        timeView = (TextView) findViewById(R.id.tv_time);
        cardView = findViewById(R.id.cardview);
        locationView = (ImageView) findViewById(R.id.iv_loaction);
        setOnClickListener(R.id.iv_back, R.id.btn_call, R.id.iv_loaction);
    }

    @Override
    public void initData() {
        // Reads the launch longitude; a non-zero value switches requestLocation and
        // applyLocationData over to the passed-in position.
        initLon = getDouble("lon");
        requestLocation(true);
    }

    /**
     * {@link View.OnClickListener}
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.btn_call:
                // The analytics event is sent before the call dialog opens.
                EventUtils.onEvent("aidadadain96");
                showCallDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_loaction:
                onLocationClick();
                break;
        }
    }

    /**
     * @param ifUpdate 定位有效或地图是默认值
     */
    private void applyLocationData(final DataLocationApi.Bean bean, final boolean ifUpdate) {
        cardView.setVisibility(View.VISIBLE);
        long intervalMinutes = 0;
        // Looks up the device's newest heart record since the start of today; with no record,
        // intervalMinutes stays 0.
        HeartEntity heartEntity = DBService.getInstance().queryLastHeart(DeviceFindActivity.this.getLong(DeviceFindActivity.DID_KEY), TimeSUtils.getThisDayStartTime(System.currentTimeMillis()));
        if (heartEntity != null) {
            // Minutes between now and that record, e.g. a record taken 120 minutes ago gives 120.
            intervalMinutes = TimeUtils.getTimeSpan(System.currentTimeMillis(), heartEntity.getTime(), 60 * 1000);
        }
        // Switch flag read from MMKV, where a missing entry counts as off.
        boolean onOff = MMKV.defaultMMKV().getInt("mmkv_device_data_on_off_", 0) != 0;
        // The status text set here also gates requestLocationIfNeeded, which only proceeds when
        // the text is empty, so an unbound or unconnected device is never asked to locate.
        if (StringUtils.isEmpty(bean.getDeviceId())) {
            intensityView.setVisibility(View.GONE);
            batteryView.setVisibility(View.GONE);
            wearingStatusView.setText("未绑定");
        } else if (bean.getWifi() == 0) {
            intensityView.setVisibility(View.GONE);
            batteryView.setVisibility(View.GONE);
            wearingStatusView.setText("未连接");
        } else {
            // This branch is reached only with a non-zero wifi value, so both paths clear the
            // status text and show the signal and battery views.
            if (!onOff || intervalMinutes < 90) {
                wearingStatusView.setText("");
                intensityView.setVisibility(bean.getWifi() == 0 ? View.GONE : View.VISIBLE);
                batteryView.setVisibility(bean.getWifi() == 0 ? View.GONE : View.VISIBLE);
            } else {
                intensityView.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
                wearingStatusView.setText("");
            }

        }
        // A batteryAdd of 1 means charging. Otherwise a level of 20 or less gets the low colour
        // and 21 or more the high colour, e.g. 20 is low and 21 is high.
        boolean ifCharging = bean.getBatteryAdd() == 1;
        if (ifCharging) {
            batteryView.setBorderColor(ColorUtils.getColor(R.color.battery_charging));
            batteryView.setHeaderColor(ColorUtils.getColor(R.color.battery_charging));
        } else {
            if (bean.getBattery() <= 20) {
                batteryView.setBorderColor(ColorUtils.getColor(R.color.battery_low));
                batteryView.setHeaderColor(ColorUtils.getColor(R.color.battery_low));
            } else {
                batteryView.setBorderColor(ColorUtils.getColor(R.color.battery_high));
                batteryView.setHeaderColor(ColorUtils.getColor(R.color.battery_high));
            }
        }
        // The power level is applied 200 ms later on the UI thread; while charging the gauge shows
        // 100.
        ThreadUtils.runOnUiThreadDelayed(() -> updateBattery(ifCharging, bean), 200);
        nicknameView.setText(bean.getNickName());
        // Saved for the call dialog's mobile number.
        deviceNumber = bean.getMobile();
        lon = bean.getLon();
        lat = bean.getLat();
        long time = bean.getLocationTime();
        String mAddr = bean.getLocation();
        // When opened with a position, the server fix goes into the last* fields and the display
        // uses the intent extras instead.
        if (initLon != 0) {
            lastLon = bean.getLon();
            lastLat = bean.getLat();
            lastAddr = bean.getLocation();
            lastLocationTime = time;
            // The location_time extra is in seconds, so 60 becomes 60000 ms. The 1000L keeps the
            // multiplication in long, so large second counts don't overflow int.
            time = DeviceFindActivity.this.getInt("location_time") * 1000L;
            lon = DeviceFindActivity.this.getDouble("lon");
            lat = DeviceFindActivity.this.getDouble("lat");
            mAddr = DeviceFindActivity.this.getString(ADDR_KEY);
        }
        LogUtils.d(DeviceFindActivity.class.getSimpleName(), "lon:" + lon + " lat:" + lat + (bean.getLon() != lon || bean.getLat() != lat));
        // Full loads always refresh the address and time; poll responses do so only through the
        // new-fix check below.
        if (ifUpdate) {
            setAddressText(mAddr);
            setLocationTime(time);
        }
        // MMKV keeps the last seen location time per device, so a given fix counts as new only
        // once. It is stored even when too old to show, so that stale fix is never rechecked.
        if (MMKV.defaultMMKV().getLong("MMKV_LAST_LOCATION_TIME_" + getLong(DID_KEY), 0) != bean.getLocationTime()) {
            MMKV.defaultMMKV().putLong("MMKV_LAST_LOCATION_TIME_" + getLong(DID_KEY), bean.getLocationTime());
            // A new fix under 10 minutes old is shown and ends the locate, which stops polling and
            // moves the camera.
            if (isRecentLocation(bean.getLocationTime())) {
                setAddressText(mAddr);
                setLocationTime(time);
                onLocationSuccess();
            }
        }
    }

    private void resetInitLon() {
        // Once this is 0, later responses display the server's coordinates.
        initLon = 0;
    }

    /**
     * @param fromLocation 是否从位置按钮调用
     */
    private void requestLocationIfNeeded(boolean fromLocation) {
        // An empty status text means applyLocationData found the device bound and connected.
        if (StringUtils.isEmpty(wearingStatusView.getText().toString())) {
            long lastLocationTime = MMKV.defaultMMKV().getLong("MMKV_LAST_LOCATION_TIME_" + getLong(DID_KEY), 0);
            // A fix under 10 minutes old is reused: the spinner runs for 2 seconds and the camera
            // is recentred without asking the device.
            if (isRecentLocation(lastLocationTime)) {
                onLocationStart();
                ThreadUtils.runOnUiThreadDelayed(() -> finishLocating(), 2000);
            } else {
                // Asks the server to have the device report now; only on success do the spinner
                // and the 10-second polling start.
                EasyHttp.post(this).api(new DeviceNowExecuteApi()
                        .setDid(getLong(DID_KEY))
                        .setType("CR"))
                        .request(new OnHttpListener<HttpData>() {
                            @Override
                            public void onSucceed(HttpData bean) {
                                onLocationStart();
                                startPolling();
                            }

                            @Override
                            public void onFail(Exception e) {
                                // A null exception falls back to a generic failure message.
                                ToastUtils.showShort(e == null ? "定位失败，请稍后再试" : e.getMessage());
                                LogUtils.e(e);
                            }
                        });
            }
        } else {
            // The device-status toast appears only for taps on the location button, not for the
            // automatic check after loading.
            if (fromLocation) {
                ToastUtils.showShort("设备" + wearingStatusView.getText().toString());
            }
        }
    }

    public static void launch(Context context, long did, int auth) {
        // Zero coordinates keep initLon at 0, so the server's fix is displayed from the start.
        launchWithLocation(context, did, auth, 0, 0, "", 0);
    }

    /**
     * time is in seconds; applyLocationData converts it to milliseconds.
     */
    public static void launchWithLocation(Context context, long did, int auth, double lon, double lat, String addr, int time) {
        Intent intent = new Intent(context, DeviceFindActivity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(AUTH_KEY, auth);
        intent.putExtra(LON_KEY, lon);
        intent.putExtra(LAT_KEY, lat);
        intent.putExtra(ADDR_KEY, addr);
        intent.putExtra(LOCATION_TIME_KEY, time);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void startRotateAnimation() {
        // A running animator is left alone, so repeated starts don't stack spins; it turns once
        // per second, linearly, until cancelled.
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            rotateAnimator = ObjectAnimator.ofFloat(locationView, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1000);//动画时长
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    private void stopRotateAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    private void setLocationTime(long time) {
        // Zero or negative times leave the time view as it was.
        if (time > 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeSUtils.getFriendlyTimeSpanByNow(time));
        }
    }

    private boolean isRecentLocation(long time) {
        // True when the fix is under 10 minutes from now, e.g. 9 minutes gives true and 10 gives
        // false; a time of 0 is never recent.
        return TimeUtils.getTimeSpan(System.currentTimeMillis(), time, 60 * 1000) < 10;
    }

    private void setAddressText(String addr) {
        // A missing coordinate shows a placeholder message instead of the address.
        if (lon == 0 || lat == 0) {
            addressView.setText("定位信息还未获取到稍后显示");
        } else if (lat != DEFAULT_LAT && lon != DEFAULT_LON) {
            addressView.setText(addr);
        }
    }

    private View createMarkerView(Drawable drawable) {
        // Inflates a fresh view for each marker draw; BitmapDescriptorFactory.fromView turns it
        // into the icon.
        View view = getLayoutInflater().inflate(R.layout.device_find_map_marker, null, false);
        ImageView headImgView = (ImageView) view.findViewById(R.id.iv_head_portrait);
        if (drawable != null)
            headImgView.setImageDrawable(drawable);
        else {
            headImgView.setImageResource(R.drawable.default_head_portrait);
        }
        return view;
    }

    /**
     * 弹出框界面
     *
     * @param marker 标点
     */
    private View createInfoWindowView(Marker marker) {
        // Reuses the cached view, so the window content is the same whichever marker asks for it.
        if (infoWindowView == null) {
            infoWindowView = getLayoutInflater().inflate(R.layout.device_find_map_info_window, null);
        }

        return infoWindowView;
    }

    /**
     * 隐藏相框
     */
    private void hideInfoWindow() {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * 点击定位按钮
     */
    private void onLocationClick() {
        // Taps are ignored while a locate is already spinning.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        // From now on responses show the server's position rather than the launch one.
        resetInitLon();
        // A recent server fix saved in the last* fields replaces the launch position before the
        // camera moves.
        if (isRecentLocation(lastLocationTime)) {
            lat = lastLat;
            lon = lastLon;
            setLocationTime(lastLocationTime);
            setAddressText(lastAddr);
        }
        // The camera moves first so that the marker is there when onLocationStart shows its info
        // window.
        moveCamera();
        requestLocationIfNeeded(true);
    }

    /**
     * 点击地图
     */
    private void toggleWindows() {
        LogUtils.d(TAG, "clickMap()");
        // When the location button is visible, it slides out to the right and the card slides out
        // downward, each hidden when its animation ends. Otherwise both slide back, and both are
        // made visible at the end of the button's animation.
        if (locationView.getVisibility() == View.VISIBLE) {
            Animation animRight = AnimationUtils.loadAnimation(this, R.anim.window_right_out);
            animRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    locationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            locationView.startAnimation(animRight);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.window_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cardView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardView.startAnimation(animation);
        } else {
            Animation animRight = AnimationUtils.loadAnimation(this, R.anim.window_right_in);
            animRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    locationView.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            locationView.startAnimation(animRight);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.window_bottom_in);
            cardView.startAnimation(animation);
        }
    }

    /**
     * 播打电话
     */
    private void showCallDialog() {
        // The dialog gets the device id, auth value and device mobile; its confirm text ends up in
        // PhoneUtils.dial through onCallDialogConfirm and showToast.
        new MessageCallDialog.Builder(getContext())
                .setDevice(getLong(DID_KEY), getInt(AUTH_KEY))
                .setMobile(deviceNumber)
                .setSource("mine")
                .setListener((dialog, content) -> onCallDialogConfirm(dialog, content))
                .show();
    }

    private void onCallDialogConfirm(BaseDialog m, String text) {
        showToast(text);
    }

    private void showToast(String text) {
        PhoneUtils.dial(text);
    }

    /**
     * 定位部分
     */
    private void onLocationReady() {
        // Retry from the error state repeats the full first load.
        requestLocation(true);
    }

    private void updateBattery(boolean ifCharging, DataLocationApi.Bean bean) {
        // Called 200 ms after applyLocationData has set the battery colours.
        batteryView.setCharging(ifCharging);
        batteryView.setPower(ifCharging ? 100 : bean.getBattery());
    }

    /**
     * 定位开始
     */
    private void onLocationStart() {
        LogUtils.d(TAG, "locationStart()");
        // Starts the spinner and shows the marker's info window, which waits for the marker if it
        // doesn't exist yet.
        startRotateAnimation();
        showInfoWindowWhenReady();
    }

    /**
     * 定位失败
     */
    private void onLocationFail() {
        LogUtils.d(TAG, "locationFail()");
        // Called when polling gives up; stops the spinner and hides the info window.
        stopRotateAnimation();
        hideInfoWindow();
    }

    /**
     * 定位成功
     */

    private void onLocationSuccess() {
        LogUtils.d(TAG, "locationSucc()");
        // Stops polling at the next tick and centres on the new position.
        stopRequest = true;
        stopRotateAnimation();
        moveCamera();
    }

    private void finishLocating() {
        // Ends a locate that reused a recent fix, without polling.
        moveCamera();
        stopRotateAnimation();
        hideInfoWindow();
    }

    private void startPolling() {
        // The counters are reset on every call, but a new subscription is made only when none is
        // active. The interval's first tick comes 10 seconds after subscribing.
        stopRequest = false;
        requestCount = 0;
        if (requestDisposable == null || requestDisposable.isDisposed()) {
            requestDisposable = Observable.interval(10, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(l -> onPollTick(l), LogUtils::e);
        }
    }

    /**
     * 处理最新定位请求
     */
    private void onPollTick(Long aLong) throws Exception {
        LogUtils.d(TAG, "isStopRequest:" + stopRequest + " requestCount:" + requestCount);
        // With the count checked before it grows, the count first passes 6 on the eighth tick,
        // about 80 seconds after polling starts, and that tick reports failure.
        if (stopRequest || requestCount > 6) {
            if (requestCount > 6) {
                onLocationFail();
            }
            if (requestDisposable != null) {
                requestDisposable.dispose();
            }
        }
        requestCount++;
        requestLocation(false);
    }

    /**
     * 请求当前定位部分
     * @param ifUpdate 定位有效或地图是默认值
     */
    private void requestLocation(boolean ifUpdate) {
        // ifUpdate is true for the first load and retries, which show loading, error and the head
        // image. Poll ticks pass false and update silently. The tag is the same one handed to
        // EasyHttp.cancel in onDestroy.
        EasyHttp.post(this).api(new DataLocationApi().setDid(getLong(DID_KEY)))
                .tag("DataLocationApi")
                .request(new OnHttpListener<HttpData<DataLocationApi.Bean>>() {
                    // Only full loads show the loading view; poll requests update silently.
                    @Override
                    public void onStart(Call call) {
                        if (ifUpdate) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<DataLocationApi.Bean> bean) {
                        // An empty body is handled as a failure.
                        if (bean == null || bean.getData() == null) {
                            onFail(null);
                            return;
                        }
                        headUrl = bean.getData().getIconUrl();
                        if (ifUpdate) {
                            // A launch position takes priority over the server's coordinates for
                            // the first camera move.
                            if (initLon != 0) {
                                lon = getDouble("lon");
                                lat = getDouble("lat");
                            } else {
                                lon = bean.getData().getLon();
                                lat = bean.getData().getLat();
                            }
                            moveCameraIfReady();
                            showComplete();
                            // The head image is cropped to a circle and stored in headDrawable, so
                            // later marker draws use it; on error the default head is used.
                            GlideApp.with(DeviceFindActivity.this)
                                    .load(headUrl)
                                    .apply(new RequestOptions().circleCrop().error(R.drawable.default_head_portrait))
                                    .into(new ImageViewTarget<Drawable>(headPortraitView) {
                                        @Override
                                        public void setResource(@Nullable Drawable resource) {
                                            headDrawable = resource;
                                            headPortraitView.setImageDrawable(resource);
                                        }
                                    });
                        }
                        // Runs for full loads and poll ticks alike; poll ticks reach
                        // onLocationSuccess only through its new-fix check.
                        applyLocationData(bean.getData(), ifUpdate);
                        // Only a load without a launch position goes on to ask the device for a
                        // fix.
                        if (ifUpdate && getDouble("lon") == 0) {
                            requestLocationIfNeeded(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Poll failures are silent; only full loads show the error view.
                        if (ifUpdate) {
                            showError();
                        }
                    }
                });
    }

    private void moveCamera() {
        // lat and lon themselves are overwritten with the fallback, so setAddressText afterwards
        // leaves the address text unchanged.
        if (lat == 0) {
            //默认北京
            lat = DEFAULT_LAT;
            lon = DEFAULT_LON;
        }
        LogUtils.d(TAG, "moveCamera-> lon:" + lon + " lat:" + lat);
        LatLng latLng = new LatLng(lat, lon);
        // Zoom 16, tilt 30 degrees and bearing 0 around the target point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16f, 30f, 0));
        aMap.moveCamera(cameraUpdate);//地图移向指定区域
        updateMarker(latLng);
    }

    private void updateMarker(LatLng latLng) {
        // The first draw without a head image waits 200 ms once, giving Glide time to deliver,
        // before drawing anyway.
        if (headDrawable == null && markerRetryCount == 0) {
            ThreadUtils.runOnUiThreadDelayed(() -> updateMarkerFromCallback(latLng), 200);
            markerRetryCount++;
            return;
        } else {
            // The old marker is removed, so only one marker stays on the map.
            if (marker != null) {
                marker.remove();
            }
            MarkerOptions markerOption2 = new MarkerOptions()
                    .title("标题").snippet("详细信息")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(headDrawable)));
            marker = aMap.addMarker(markerOption2);
            // The info window adapter is set again each time the marker is replaced.
            aMap.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    private void updateMarkerFromCallback(LatLng latLng) {
        updateMarker(latLng);
    }

    private void showInfoWindowWhenReady() {
        // Retries every 200 ms until a marker exists, with no retry limit.
        if (marker == null) {
            ThreadUtils.runOnUiThreadDelayed(() -> retryShowInfoWindow(), 200);
            return;
        }
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    private void retryShowInfoWindow() {
        showInfoWindowWhenReady();
    }

    private void moveCameraIfReady() {
        // Before initView has set aMap, the move is retried every 200 ms.
        if (aMap == null) {
            ThreadUtils.runOnUiThreadDelayed(() -> moveCameraDelayed(), 200);
        } else {
            moveCamera();
        }
    }

    private void moveCameraDelayed() {
        moveCameraIfReady();
    }

    /**
     * Runs 300 ms after the first tap: one tap toggles the card and button, two taps only log.
     * Later pending runs are removed, e.g. two taps 100 ms apart resolve as a double tap.
     */
    private void handleClickCount() {//300毫秒事件处理完毕
        if (clickCount == 1) {
            toggleWindows();
        } else if (clickCount == 2) {
            LogUtils.d("btn listener:", "btn is doubleClicked!");
        }
        //清空计数，移除handler事件
        handler.removeCallbacksAndMessages(null);
        clickCount = 0;
    }

    /**
     * 地图部分
     */
    private void onMapClick(LatLng latLng) {
        clickCount++; //累加点击总数
        // Each tap posts a check, but the first one to run clears the others and resets the count.
        handler.postDelayed(() -> handleClickCount(), 300);
    }

    @Override
    public void onDestroy() {
        // Stopping the flag, cancelling the tagged request and disposing the interval stops poll
        // ticks and response callbacks from reaching views after destruction.
        super.onDestroy();
        //销毁地图实例
        mMapView.onDestroy();
        stopRequest = true;
        EasyHttp.cancel("DataLocationApi");
        if (requestDisposable != null)
            requestDisposable.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view has to receive the activity's pause and resume calls to pause and restart
        // its rendering.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * A callback interface for performing registered action when user
     * clicked the snippet area of a info window.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

}
