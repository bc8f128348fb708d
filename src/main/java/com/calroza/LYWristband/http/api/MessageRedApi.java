/*
 * Sends a request to message/red with no parameters, and declares no reply type of its own.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Description : 检查是否是消息红点
 */
public final class MessageRedApi implements IRequestApi {

    @Override
    public String getApi() {
        return "message/red";
    }
}
