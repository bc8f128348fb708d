package com.calroza.LYWristband.util;

import com.blankj.utilcode.util.LogUtils;

/**
 * Records the app's usage events ("aidadadainNN" ids). No statistics SDK is linked, so the events
 * go to the log.
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void onEvent(String eventId) {
        LogUtils.i(TAG, "onEvent(" + eventId + ")");
    }

    public static void onEvent(String eventId, String key, String value) {
        LogUtils.i(TAG, "onEvent(" + eventId + ", {" + key + ": " + value + "})");
    }

    public static void onEvent(String eventId, long duration) {
        LogUtils.i(TAG, "onEvent(" + eventId + ", " + duration + ")");
    }

    public static void onEventObject(String eventId, String json) {
        LogUtils.i(TAG, "onEventObject(" + eventId + ", " + json + ")");
    }
}
