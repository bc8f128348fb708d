/*
 * A Timber debug tree that tags each log line with the caller's file and line, such as
 * "(MainActivity.java:42)".
 */
package com.calroza.LYWristband.other;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree {

    // 标签的最大长度
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        if (tag.length() > MAX_TAG_LENGTH) {
            // Android O and later accept log tags longer than 23 characters, so the full tag is
            // kept there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return tag.substring(0, MAX_TAG_LENGTH);
            }
        }
        return tag;
    }
}
