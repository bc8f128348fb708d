/*
 * Builds a client description as JSON text for the kbbagent. It holds the platform, package name,
 * app version name and code, OS release, SDK level, brand and model.
 */
package com.calroza.LYWristband.http.model;

import android.os.Build;

import com.calroza.LYWristband.other.AppConfig;
import com.google.gson.JsonObject;

/**
 *    desc   : 客户端信息（交给 H5 的 kbbagent）：平台、应用版本、系统版本、机型
 */
public final class KbbAgent {

    private KbbAgent() {}

    /**
     * 客户端信息的 Json 字符串
     */
    public static String getJsonStr() {
        // A new object is built on each call, so every value is read fresh from AppConfig and
        // Build.
        JsonObject agent = new JsonObject();
        agent.addProperty("platform", "android");
        agent.addProperty("package_name", AppConfig.getPackageName());
        agent.addProperty("app_version", AppConfig.getVersionName());
        agent.addProperty("app_version_code", AppConfig.getVersionCode());
        agent.addProperty("os_version", Build.VERSION.RELEASE);
        agent.addProperty("sdk_int", Build.VERSION.SDK_INT);
        agent.addProperty("brand", Build.BRAND);
        agent.addProperty("model", Build.MODEL);
        return agent.toString();
    }
}
