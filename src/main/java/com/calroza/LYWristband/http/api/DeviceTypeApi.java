/*
 * A parameterless request whose only content is the device/deviceType endpoint path.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.config.IRequestApi;

public final class DeviceTypeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "device/deviceType";
    }
}
