/*
 * Parses a string id to a long, mapping null or unparsable text to 0.
 */
package com.calroza.LYWristband.utils;

/**
 * 字符串 id 转数字
 */
public final class IdUtils {

    private IdUtils() {}

    /**
     * 空或不是数字时返回 0
     */
    public static long toLong(String id) {
        if (id == null) {
            return 0;
        }
        try {
            // Trimming accepts " 42 " as 42.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
