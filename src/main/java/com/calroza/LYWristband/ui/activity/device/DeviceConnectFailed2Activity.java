/*
 * Shows a screen saying the device is already bound, with the nickname passed to start and a fixed
 * description. Its one button stores the passed device id in MMKV under "SP_CURR_DID", closes
 * every activity except MainActivity, and opens MainActivity on HomeFragment.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.fragment.HomeFragment;

public class DeviceConnectFailed2Activity extends AppActivity {

    private static final String DID_KEY = "did";
    private static final String NICKNAME_KEY = "nickname";

    private TextView nicknameView;
    private TextView descView;
    private long did;
    private String nickname;

    /**
     * Puts did and nickname into the intent under the same keys that initData reads back.
     */
    public static void start(Context context, long did, String nickname) {
        Intent intent = new Intent(context, DeviceConnectFailed2Activity.class);
        intent.putExtra(DID_KEY, did);
        intent.putExtra(NICKNAME_KEY, nickname);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_connect_failed2_activity;
    }

    @Override
    public void initView() {
        nicknameView = findViewById(R.id.tv_nickname);
        descView = findViewById(R.id.tv_desc);

        setOnClickListener(R.id.btn_info);
    }

    @Override
    public void initData() {
        did = getLong(DID_KEY);
        nickname = getString(NICKNAME_KEY);
        // A null nickname means the extra was missing, so the layout's own text is kept.
        if (nickname != null)
            nicknameView.setText(nickname);
        // The text says the device is already bound and need not be bound again.
        descView.setText("此设备已绑定不需重复绑定");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_info) {
            // The id is written before navigating, so it is already in MMKV when MainActivity is
            // started below.
            MMKV.defaultMMKV().putLong("SP_CURR_DID", did);
            com.blankj.utilcode.util.ActivityUtils.finishOtherActivities(MainActivity.class);
            MainActivity.start(this, HomeFragment.class, "");
        }
    }
}
