/*
 * Builds the request for the user/WxBing endpoint, carrying one union id that goes out under the
 * key unionid.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/****
 * 绑定微信
 */


public final class BindWxApi implements IRequestApi {

    @HttpRename("unionid")
    private String unionId;

    public BindWxApi setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }

    @Override
    public String getApi() {
        return "user/WxBing";
    }

}
