/*
 * Hosts one device's fall-monitoring switch and an explanatory message with a link styled inside
 * it. The device id travels in the launch intent under "did" and is read back when the switch
 * changes. Each flip of the switch posts the new state through DeviceInfoEditApi. The styled
 * message is built once in initData, after initView has bound the TextView it is written to.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_widget.view.SwitchButton;

public class FallMonitorActivity extends AppActivity {
    private static final String INTENT_KEY_IN_DID = "did";

    private TextView mUrgentInfoView;
    private SwitchButton mSwitchButton;

    @Log
    public static void start(Context context, int did) {
        Intent intent = new Intent(context, FallMonitorActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        context.startActivity(intent);
    }

    /**
     * Narrows the long id to int before delegating, so ids beyond the int range do not arrive
     * intact.
     */
    public static void start(Context context, long did) {
        start(context, (int) did);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fall_monitor_activity;
    }

    @Override
    protected void initView() {
        mUrgentInfoView = findViewById(R.id.tv_urgent_info);
        mSwitchButton = findViewById(R.id.sb_switch);

        // Every checked-state change, on or off, triggers a request.
        mSwitchButton.setOnCheckedChangeListener((button, isChecked) -> {
            commit();
        });
    }

    @Override
    protected void initData() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("自动呼叫功能需要您保持开通设备eSIM独立通信。急救档案和紧急联系人等更多相关设置可前往 编辑紧急信息");
        // Offsets 45 to 51 cover the last six characters of the message, the 编辑紧急信息 label after
        // the space. The colour, underline, bold and click spans all share this range, so changing
        // the text means recounting it.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4AAEFA")), 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new StyleSpan(Typeface.BOLD),
                45,
                51,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the label only shows a toast.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                toast("点击");
            }
        }, 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes touches to the ClickableSpan; without it the label is
        // styled but does not respond.
        mUrgentInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        mUrgentInfoView.setText(spannableStringBuilder);
    }

    /**
     * Sends the switch state as 1 when checked and -1 when unchecked. On success the response is
     * ignored.
     */
    private void commit() {
        EasyHttp.post(this)
                .api(new DeviceInfoEditApi()
                        .setDid(getInt(INTENT_KEY_IN_DID))
                        .setDeviceIdFall(mSwitchButton.isChecked() ? 1 : -1)
                )
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                    }
                });
    }
}
