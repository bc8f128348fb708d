package com.calroza.LYWristband.ui.activity.heart;

import android.view.View;

import b.b.j0;

import com.calroza.LYWristband.entity.heart.HeartEntity;

import app.wristband.core.annotation.SingleClick;
import app.wristband.core.stat.EventTracker;

import d.g.a.b.a.r;
import d.g.a.b.a.z.f_2;

/**
 * 点击item跳转详情
 */
public class ItemClickListener implements f_2 {

    public final HeartDetailsActivity activity;
    public final int type;


    public ItemClickListener(HeartDetailsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @SingleClick
    @Override
    public void b(@j0 r<?, ?> adapter, @j0 View view, int position) {
        // Type 1 sends no event, but the detail page still opens.
        if (type == 2) {
            EventTracker.track("aidadadain43");
        } else if (type == 0) {
            EventTracker.track("aidadadain47");
        }
        //跳转异常的详情页面数据
        HeartEntity heartEntity = HeartDetailsActivity.getExceptionAdapter(activity).Q().get(position);
        // The window is the 10 minutes ending at the record's time. For example, time 1000000000
        // gives startTime 999400000 (10 × 60 × 1000 = 600000 ms).
        String url = String.format(
                "http://h5.wristband.example/#/heartRate/data/abnormalDetail?startTime=%s&endTime=%s",
                heartEntity.getTime() - 10 * 60 * 1000L, heartEntity.getTime());
        HeartDataAllActivity.start(activity, HeartDetailsActivity.getDid(activity), url, type);
    }
}
