// Stand-in for the hjq umeng module (Umeng share hosts cannot be had here): share platforms and their apps.
package com.hjq.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum Platform {

    WECHAT(SHARE_MEDIA.WEIXIN, "com.tencent.mm"),
    CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm");

    private final SHARE_MEDIA mThirdParty;
    private final String mPackageName;

    Platform(SHARE_MEDIA thirdParty, String packageName) {
        mThirdParty = thirdParty;
        mPackageName = packageName;
    }

    public SHARE_MEDIA getThirdParty() {
        return mThirdParty;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
