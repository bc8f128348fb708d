// Stand-in for the Aliyun one-tap login SDK (carrier host cannot be had here): the SDK's logging switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean mLoggerEnable;

    public void setLoggerEnable(boolean enable) {
        mLoggerEnable = enable;
    }

    public boolean isLoggerEnable() {
        return mLoggerEnable;
    }
}
