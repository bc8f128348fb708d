package com.calroza.LYWristband.http.api;

import d.r.c.o.d_2;

/**
 * Takes no parameters. The path returned by getApi alone identifies this request.
 */
public final class UnBindWxApi implements d_2 {

    @Override
    public String getApi() {
        return "user/WxBingDel";
    }
}
