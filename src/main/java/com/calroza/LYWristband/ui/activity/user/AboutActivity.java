/*
 * Shows the about page and fills in the version line from AppConfig when data is initialised.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.other.AppConfig;

/**
 *    desc   : 关于我们
 */
public final class AboutActivity extends AppActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        TextView versionView = findViewById(R.id.tv_about_version);
        // Example: a version name of x.y is shown as V x.y.
        versionView.setText("V " + AppConfig.getVersionName());
    }
}
