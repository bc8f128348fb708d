/*
 * Sends a parameterless request to user/WxBingDel, with no reply type declared.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.config.IRequestApi;

public final class UnBindWxApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/WxBingDel";
    }
}
