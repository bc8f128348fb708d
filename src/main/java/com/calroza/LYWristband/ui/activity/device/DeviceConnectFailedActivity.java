/*
 * Screen that DeviceConnectingActivity opens when the bind response's isAdd is 2. It shows the
 * nickname passed in and offers two actions: cancel, which closes it, or applying to join the
 * family with the passed family id.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyApplyAddActivity;

/**
 * 扫码连接失败
 */
public class DeviceConnectFailedActivity extends AppActivity {

    private static final String INTENT_KEY_IN_NICKNAME = "nickname";
    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";

    private int familyId;
    private String nickname;

    private TextView mNicknameTextView;

    public static void start(Context context, int familyId, String nickname) {
        Intent intent = new Intent(context, DeviceConnectFailedActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_connect_failed_activity;
    }

    @Override
    protected void initView() {
        mNicknameTextView = findViewById(R.id.tv_nickname);

        setOnClickListener(R.id.btn_cancel, R.id.btn_apply_add);
    }

    @Override
    protected void initData() {
        // A missing family id becomes -1 and is passed to the apply screen as is.
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID, -1);
        nickname = getString(INTENT_KEY_IN_NICKNAME);
        // A null nickname leaves the layout's own text in place.
        if (nickname != null) {
            mNicknameTextView.setText(nickname);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: //取消
                finish();
                break;
            case R.id.btn_apply_add: //申请添加
                // This screen is not finished, so backing out of the apply screen returns here.
                FamilyApplyAddActivity.start(this, familyId);
                break;
            default:
                break;
        }
    }

}
