/*
 * Request with no parameters whose getApi returns an empty path and whose Bean has no fields.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.config.IRequestApi;

public final class CopyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "";
    }


    public static final class Bean {
    }
}
