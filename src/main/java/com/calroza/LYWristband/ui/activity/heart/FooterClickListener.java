/*
 * Handles taps on the footer under the heart-rate exception list. It logs an analytics event
 * picked by the list type and by whether the footer reads 历史数据 or something else, then has
 * HeartDetailsActivity open the full-data page for that type.
 */
package com.calroza.LYWristband.ui.activity.heart;

import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.util.EventUtils;

/**
 * 跳转查看更多数据
 */
public class FooterClickListener implements View.OnClickListener {

    public final HeartDetailsActivity activity;
    public final int type;
    public final TextView textView;

    public FooterClickListener(HeartDetailsActivity activity, int type, TextView textView) {
        this.activity = activity;
        this.type = type;
        this.textView = textView;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Only types 2 and 0 log an event, since those are the types that show this footer; any
        // other type skips logging but still reaches the navigation call below.
        if (2 == type) {
            if (textView.getText().toString().equals("历史数据")) {
                EventUtils.onEvent("aidadadain41");
            } else {
                EventUtils.onEvent("aidadadain42");


            }

        } else if (type == 0) {
            if (textView.getText().toString().equals("历史数据")) {
                EventUtils.onEvent("aidadadain45");
            } else {
                EventUtils.onEvent("aidadadain46");


            }
        }
        // Goes through a static helper because openDataAll is private to the activity.
        HeartDetailsActivity.onExceptionItemAction(activity, type);

    }
}
