// Stand-in for the hjq umeng module (Umeng share hosts cannot be had here): share callbacks.
package com.hjq.umeng;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UmengShare {

    private UmengShare() {
    }

    public interface OnShareListener {

        default void onSucceed(Platform platform) {
        }

        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }

    /** Passes the SDK's callbacks on in terms of the platform. */
    static final class ShareListenerWrapper implements UMShareListener {

        private final Platform mPlatform;
        private final OnShareListener mListener;

        ShareListenerWrapper(Platform platform, OnShareListener listener) {
            mPlatform = platform;
            mListener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            mListener.onSucceed(mPlatform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            mListener.onError(mPlatform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mListener.onCancel(mPlatform);
        }
    }
}
