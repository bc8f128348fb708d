// Stand-in for the Aliyun one-tap login SDK (carrier host cannot be had here): texts of the auth page.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    private final String mNavText;
    private final String mLogBtnText;
    private final String mPrivacyName;
    private final String mPrivacyUrl;
    private final boolean mPrivacyState;

    private AuthUIConfig(Builder builder) {
        mNavText = builder.mNavText;
        mLogBtnText = builder.mLogBtnText;
        mPrivacyName = builder.mPrivacyName;
        mPrivacyUrl = builder.mPrivacyUrl;
        mPrivacyState = builder.mPrivacyState;
    }

    public String getNavText() {
        return mNavText;
    }

    public String getLogBtnText() {
        return mLogBtnText;
    }

    public String getPrivacyName() {
        return mPrivacyName;
    }

    public String getPrivacyUrl() {
        return mPrivacyUrl;
    }

    public boolean isPrivacyState() {
        return mPrivacyState;
    }

    /**
     * Only these texts and the privacy check state can be set in this stub. The SDK's builder has
     * many more settings, such as colours, sizes and the logo.
     */
    public static class Builder {

        private String mNavText;
        private String mLogBtnText;
        private String mPrivacyName;
        private String mPrivacyUrl;
        private boolean mPrivacyState;

        public Builder setNavText(String navText) {
            mNavText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            mLogBtnText = logBtnText;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mPrivacyName = name;
            mPrivacyUrl = url;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            mPrivacyState = checked;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
