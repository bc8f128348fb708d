// Stand-in for the Umeng share SDK (share host cannot be had here): a share to a platform app.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** No platform app can be reached here: share() ends in onError. */
public class ShareAction {

    private final Activity mActivity;
    private UMImage mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public UMImage getMedia() {
        return mMedia;
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            mListener.onStart(mPlatform);
            mListener.onError(mPlatform, new IllegalStateException("分享失败"));
        });
    }
}
