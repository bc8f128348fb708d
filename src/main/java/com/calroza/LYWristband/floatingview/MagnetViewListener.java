/*
 * Callbacks a floating view reports to, each passing the view concerned.
 */
package com.calroza.LYWristband.floatingview;

/**
 * 悬浮视图的点击与移除回调
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
