package com.calroza.LYWristband.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppSUtils {

    /**
     * Whether an app that handles Alipay's "alipays://" links is installed.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
