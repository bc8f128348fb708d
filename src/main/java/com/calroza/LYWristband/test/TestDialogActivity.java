/*
 * A test screen whose one button opens a MultiDateDialog. On click, showMultiDateDialog parses a
 * fixed JSON request with GsonUtils into a MultiDateDialogRequest and checks that the request and
 * its start and end entries exist. It then builds the dialog from the parsed title and data. The
 * selected range goes to onDateRangeSelected, which only logs it.
 */
package com.calroza.LYWristband.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.js.MultiDateDialogRequest;
import com.calroza.LYWristband.ui.dialog.MultiDateDialog;
import com.ly.library_base.BaseDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

public class TestDialogActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Fits the listener that MultiDateDialog.Builder.setOnSelectedListener takes, so it is passed
     * as a method reference; being static, it holds no reference to the activity.
     */
    public static void onDateRangeSelected(BaseDialog dialog, String startTime, String endTime) {
        LogUtils.d(TestDialogActivity.class.getSimpleName(), "onSelected->startTime:" + startTime + " endTime:" + endTime);
    }


    /**
     * Callers open this screen through this method instead of building the Intent themselves.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestDialogActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dialog);

        findViewById(R.id.btn1).setOnClickListener(v -> onButtonClick(v));
    }

    private void onButtonClick(View v) {
        showMultiDateDialog();
    }


    /**
     * 显示连续时间的日期选择对话框
     */
    private void showMultiDateDialog() {
        // Holds a title and a data object with startTime and endTime entries, each giving a cycle
        // flag, a selected value and a start-to-end range.
        String collectTimeDataJson = "{\"title\": \"血氧过低提醒\",\"data\": {\"startTime\":{\"cycle\":false,\"select\":\"2018-2-11\",\"startTime\":\"2018-2-1\",\"endTime\":\"2018-2-28\"},\"endTime\":{\"cycle\":false,\"select\":\"2018-2-11\",\"startTime\":\"2018-2-1\",\"endTime\":\"2018-2-28\"}}}";
        MultiDateDialogRequest multiDateDialogRequest = GsonUtils.fromJson(collectTimeDataJson, MultiDateDialogRequest.class);

        // Any missing piece shows a toast and returns before the builder is created, so the dialog
        // never gets a partial request.
        if (multiDateDialogRequest == null || multiDateDialogRequest.getData() == null || multiDateDialogRequest.getData() == null || multiDateDialogRequest.getData().getStartTime() == null || multiDateDialogRequest.getData().getEndTime() == null) {
            ToastUtils.showShort("数据错误");
            return;
        }

        new MultiDateDialog.Builder(this)
                .setTitle(multiDateDialogRequest.getTitle())
                .setTimeData(multiDateDialogRequest)
                .setOnSelectedListener(TestDialogActivity::onDateRangeSelected)
                .show();
    }
}
