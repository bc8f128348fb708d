/*
 * Fixed tree layout sizes, converted once from dp to pixels with the system display density when
 * the class is loaded.
 */
package com.calroza.tree.layout;

import android.content.res.Resources;

/**
 * 家族树的尺寸（px）
 */
public final class FamilyTreeConfig {

    /** 一个成员节点的宽度，夫妻节点为两个成员宽加一个间距 */
    public static final int nodeWidth = dp2px(72);
    /** 节点高度 */
    public static final int nodeHeight = dp2px(88);
    /** 夫妻之间、同辈节点之间的间距 */
    public static final int spacing = dp2px(16);
    /** 上下两代之间的间距 */
    public static final int levelSpacing = dp2px(48);

    private FamilyTreeConfig() {
    }

    private static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 72 dp at density
        // 1.5 gives 108.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
