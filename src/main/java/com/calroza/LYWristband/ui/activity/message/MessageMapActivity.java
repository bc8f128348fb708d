/*
 * Shows one message next to a map drawn inside a web view, plus a call button for the contact.
 * start passes nickname, phone and msg. initView wraps the MyWebView in MAWebViewWrapper and
 * AMapWrapper. initData fills the two text views and asks for the AMap asynchronously, then moves
 * the camera and adds a marker. The activity's resume, pause, save-state and destroy callbacks are
 * forwarded to the same wrapper.
 */
package com.calroza.LYWristband.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapWrapper;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.PhoneUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.map.MAWebViewWrapper;
import com.calroza.LYWristband.map.MyWebView;
import com.calroza.LYWristband.ui.dialog.MessageCallDialog;

public class MessageMapActivity extends AppActivity {
    private static final String INTENT_KEY_IN_NICKNAME = "nickname";
    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_MSG = "msg";

    public static void start(Context context, String nickname, String phone,String msg) {
        Intent intent = new Intent(context, MessageMapActivity.class);
        intent.putExtra(INTENT_KEY_IN_MSG, msg);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        // As in the other start methods, a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private MyWebView webView;
    private AMapWrapper aMapWrapper;
    /**
     * Assigned only when onMapReady fires. Until then it is null, so any code that uses it must
     * run after that callback.
     */
    private AMap aMap;
    private TextView mNicknameTextView;
    private TextView mMsgTextView;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.message_map_activity;
    }

    @Override
    protected void initView() {

        webView = findViewById(R.id.map);
        MAWebViewWrapper mapWrapper = new MAWebViewWrapper(webView);
        aMapWrapper = new AMapWrapper(this, mapWrapper);
        // The wrapper is created and its onCreate called here. The lifecycle overrides below all
        // act on this one instance.
        aMapWrapper.onCreate();
        mNicknameTextView = findViewById(R.id.tv_nickname);
        mMsgTextView = findViewById(R.id.tv_msg);
        setOnClickListener(R.id.iv_back,R.id.btn_call);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_call:
                callDialog();
                break;

        }

    }

    @Override
    protected void initData() {
        String nickname = getString(INTENT_KEY_IN_NICKNAME);
        mNicknameTextView.setText(nickname);
        String msg = getString(INTENT_KEY_IN_MSG);
        mMsgTextView.setText(msg);
        phone = getString(INTENT_KEY_IN_PHONE);
        // The map becomes available asynchronously, so camera and marker setup happen in the
        // callback rather than directly in initData.
        aMapWrapper.getMapAsyn(new AMap.OnMapReadyListener() {
            @Override
            public void onMapReady(AMap aMap) {
                MessageMapActivity.this.aMap = aMap;
                // The camera target and the marker both use this one fixed coordinate. The msg
                // text is not read for a location.
                LatLng ciTy = new LatLng(39.906901, 116.397972);
                // CameraPosition takes the target, zoom 16, tilt 30 degrees and bearing 0.
                // moveCamera applies it without animation.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ciTy, 16, 30, 0));
                aMap.moveCamera(cameraUpdate);

                //添加一个简单Marker Options对象

                MarkerOptions markerOption = new MarkerOptions()
                        .position(ciTy);
                //在地图上添加Marker,并显示
                aMap.addMarker(markerOption);

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        aMapWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        aMapWrapper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        aMapWrapper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the activity's own teardown, releasing the map wrapper created in initView.
        aMapWrapper.onDestroy();
    }

    /**
     * 打电话弹窗
     */
    private void callDialog() {
        new MessageCallDialog.Builder(getActivity())
                .setMobile(phone)
                .setListener((dialog, mobile) -> call(mobile))
                .show();
    }

    /**
     * 发起打电话动作
     */
    private void call(String mobile) {
        PhoneUtils.dial(mobile);
    }
}
