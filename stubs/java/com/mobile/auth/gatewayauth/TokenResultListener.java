// Stand-in for the Aliyun one-tap login SDK (carrier host cannot be had here): the SDK's answers (JSON).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
