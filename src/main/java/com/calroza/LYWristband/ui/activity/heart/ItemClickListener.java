/*
 * Handles taps on rows of the heart-rate exception list. It logs an analytics event for types 2
 * and 0, looks up the tapped HeartEntity in the activity's exception adapter, and opens an H5
 * detail page for the ten minutes ending at that reading.
 */
package com.calroza.LYWristband.ui.activity.heart;

import android.view.View;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.entity.heart.HeartEntity;

import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.util.EventUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 点击item跳转详情
 */
public class ItemClickListener implements OnItemClickListener {

    public final HeartDetailsActivity activity;
    public final int type;


    public ItemClickListener(HeartDetailsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @SingleClick
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (type == 2) {
            EventUtils.onEvent("aidadadain43");
        } else if (type == 0) {
            EventUtils.onEvent("aidadadain47");
        }
        //跳转异常的详情页面数据
        HeartEntity heartEntity = HeartDetailsActivity.getExceptionAdapter(activity).getData().get(position);
        // Window is the 600000 ms before the reading; a reading at time 1,000,000 gives
        // startTime=400000 and endTime=1000000.
        String url = String.format(
                "http://h5.wristband.example/#/heartRate/data/abnormalDetail?startTime=%s&endTime=%s",
                heartEntity.getTime() - 10 * 60 * 1000L, heartEntity.getTime());
        HeartDataAllActivity.start(activity, url, type);
    }
}
