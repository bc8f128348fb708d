/*
 * Static app settings. Only the host URL can change at run time, through the app.host system
 * property; every other getter returns a fixed value.
 */
package com.calroza.LYWristband.other;

public final class AppConfig {

    public static String getHostUrl() {
        return System.getProperty("app.host", "https://api.iot.vendor.example/");
    }

    public static String getPackageName() {
        return "com.calroza.LYWristband";
    }

    public static String getBuglyId() {
        return "请自行替换 Bugly 上面的 AppID";
    }

    public static boolean isLogEnable() {
        return true;
    }

    /**
     * Because getBuildType returns "release", this returns false.
     */
    public static boolean isDebug() {
        return getBuildType().equals("debug");
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getVersionName() {
        return "1.0.0";
    }

    public static int getVersionCode() {
        return 100;
    }
}
