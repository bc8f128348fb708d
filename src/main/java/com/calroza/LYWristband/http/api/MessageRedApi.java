package com.calroza.LYWristband.http.api;

import d.r.c.o.d_2;

/**
 * Description : 检查是否是消息红点
 */
public final class MessageRedApi implements d_2 {

    /**
     * Takes no parameters. Only the path returned here identifies this request.
     */
    @Override
    public String getApi() {
        return "message/red";
    }
}
