// Stand-in for the hjq umeng module (Umeng share hosts cannot be had here): starts a share.
package com.hjq.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.ShareAction;

public final class UmengClient {

    private UmengClient() {
    }

    /** Without the platform's app installed the listener gets onError with a NameNotFoundException. */
    public static void share(Activity activity, Platform platform, ShareAction action, UmengShare.OnShareListener listener) {
        if (isAppInstalled(activity, platform.getPackageName())) {
            action.setPlatform(platform.getThirdParty())
                    .setCallback(listener == null ? null : new UmengShare.ShareListenerWrapper(platform, listener))
                    .share();
        } else if (listener != null) {
            listener.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
