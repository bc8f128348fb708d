/*
 * Holds one tree node's centre and the bottom-centre point of its parent, and turns them into an
 * elbow connector that can be drawn partly for animation. prepare computes the four corner points
 * and the total length. buildPath walks that fixed polyline, so prepare must run before buildPath.
 */
package com.calroza.tree.layout;

import android.graphics.Path;
import android.graphics.Point;

/**
 * 一个节点在树中的位置，以及从父节点底部连到该节点顶部的折线：
 * 从父节点向下到两代中间，横向到本节点中线，再向下到本节点顶部
 */
public class FamilyLine {

    /** 父节点底部中点，根节点为 null（不画线） */
    private final Point lineStart;
    private final int centerX;
    private final int centerY;
    private final boolean hasSpouse;

    private final float[] xs = new float[4];
    private final float[] ys = new float[4];
    private float length;

    public FamilyLine(Point lineStart, int centerX, int centerY, boolean hasSpouse) {
        this.lineStart = lineStart;
        this.centerX = centerX;
        this.centerY = centerY;
        this.hasSpouse = hasSpouse;
    }

    public Point getLineStart() {
        return lineStart;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public boolean getHasSpouse() {
        return hasSpouse;
    }

    /**
     * 计算折线的拐点和总长度，buildPath 之前调用
     */
    public void prepare() {
        // The elbow turns halfway between the parent's bottom and this node's top. Example: start
        // (100, 200), centre (300, 400), node height 88 px. That gives top 356, middle 278, and a
        // length of 78 + 200 + 78 = 356.
        float top = centerY - FamilyTreeConfig.nodeHeight / 2f;
        float middle = (lineStart.y + top) / 2;
        xs[0] = lineStart.x;
        ys[0] = lineStart.y;
        xs[1] = lineStart.x;
        ys[1] = middle;
        xs[2] = centerX;
        ys[2] = middle;
        xs[3] = centerX;
        ys[3] = top;
        length = 0;
        for (int i = 1; i < 4; i++) {
            length += Math.abs(xs[i] - xs[i - 1]) + Math.abs(ys[i] - ys[i - 1]);
        }
    }

    /**
     * @param percent 0-1，画出折线从起点开始的这一部分（用于展开动画）
     */
    public Path buildPath(float percent) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        // percent is clamped to 0..1 and turned into a distance along the line. Whole segments are
        // drawn while that distance lasts, and the segment where it runs out is drawn in
        // proportion. With length 356 and percent 0.5, the 78 drop is drawn plus 100 of the 200
        // horizontal run.
        float remain = length * Math.max(0, Math.min(1, percent));
        for (int i = 1; i < 4 && remain > 0; i++) {
            float segment = Math.abs(xs[i] - xs[i - 1]) + Math.abs(ys[i] - ys[i - 1]);
            // A zero-length segment, such as when parent and child share an x, counts as fully
            // drawn instead of dividing by zero.
            float ratio = segment == 0 ? 1 : Math.min(1, remain / segment);
            path.lineTo(xs[i - 1] + (xs[i] - xs[i - 1]) * ratio, ys[i - 1] + (ys[i] - ys[i - 1]) * ratio);
            remain -= segment;
        }
        return path;
    }
}
