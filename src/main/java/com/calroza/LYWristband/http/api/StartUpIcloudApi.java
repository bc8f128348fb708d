package com.calroza.LYWristband.http.api;

import d.m.b.w.c_2;
import d.r.c.o.d_2;

import java.util.List;

/**
 * Takes no parameters. Its Bean carries only icloud_config, the same key StartUpApi.Bean reads
 * alongside its other fields.
 */
public final class StartUpIcloudApi implements d_2 {

    @Override
    public String getApi() {
        return "startup/icloud";
    }

    public static final class Bean {

        @c_2("icloud_config")
        private List<String> icloudConfig;

        public List<String> getIcloudConfig() {
            return icloudConfig;
        }

        public void setIcloudConfig(List<String> icloudConfig) {
            this.icloudConfig = icloudConfig;
        }
    }

}
