/*
 * Sends a parameterless request to startup/icloud. Bean maps the reply's icloud_config array to a
 * list of strings, which is null when the key is absent.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class StartUpIcloudApi implements IRequestApi {

    @Override
    public String getApi() {
        return "startup/icloud";
    }

    public static final class Bean {

        @SerializedName("icloud_config")
        private List<String> icloudConfig;

        public List<String> getIcloudConfig() {
            return icloudConfig;
        }

        public void setIcloudConfig(List<String> icloudConfig) {
            this.icloudConfig = icloudConfig;
        }
    }

}
