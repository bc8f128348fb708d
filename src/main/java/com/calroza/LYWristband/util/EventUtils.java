/*
 * Thin wrappers that report analytics events through MobclickAgent with the application context
 * from Utils.getApp(), so callers need no Context.
 */
package com.calroza.LYWristband.util;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Map;

/**
 * 友盟统计：记录应用的使用事件（"aidadadainNN" 事件ID）
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(Utils.getApp(), eventId);
    }

    public static void onEvent(String eventId, String key, String value) {
        MobclickAgent.onEvent(Utils.getApp(), eventId, Collections.singletonMap(key, value));
    }

    /** 计算事件：duration 为事件的数值（如时长） */
    public static void onEvent(String eventId, long duration) {
        // The value is sent as an int, with no attribute map.
        MobclickAgent.onEventValue(Utils.getApp(), eventId, null, (int) duration);
    }

    /** 事件属性为 json 对象字符串；无法解析时只记录事件 */
    public static void onEventObject(String eventId, String json) {
        Map<String, Object> map = null;
        try {
            // Parses the json into a generic map; malformed json is logged and leaves map null.
            map = GsonUtils.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // Falling back to the plain event keeps the event counted even when its attributes are
        // lost.
        if (map == null) {
            MobclickAgent.onEvent(Utils.getApp(), eventId);
        } else {
            MobclickAgent.onEventObject(Utils.getApp(), eventId, map);
        }
    }
}
