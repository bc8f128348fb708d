/*
 * A parameterless request whose only content is the user/logout endpoint path.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.config.IRequestApi;

public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/logout";
    }
}
