// Stand-in for the XPopup library (not served here): builds and shows popups inside the activity.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {

    private XPopup() {
    }

    public static final class Builder {

        private final Context mContext;
        private boolean mShadowBg = true;
        private boolean mStatusBar = true;
        private boolean mLightStatusBar;
        private boolean mViewMode;
        private View mAtView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            mShadowBg = hasShadowBg;
            return this;
        }

        public Builder hasStatusBar(boolean hasStatusBar) {
            mStatusBar = hasStatusBar;
            return this;
        }

        public Builder isLightStatusBar(boolean lightStatusBar) {
            mLightStatusBar = lightStatusBar;
            return this;
        }

        /** The popup is always a view over the activity's content here. */
        public Builder isViewMode(boolean viewMode) {
            mViewMode = viewMode;
            return this;
        }

        /** The view an attached popup is shown under. */
        public Builder atView(View atView) {
            mAtView = atView;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setup(mShadowBg, mAtView);
            return popupView;
        }

        public Context getContext() {
            return mContext;
        }
    }
}
