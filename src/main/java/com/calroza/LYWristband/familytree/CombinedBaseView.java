/*
 * Abstract LinearLayout whose subclasses name a layout and wire its child views in setupViews.
 * Both happen only on the first setLayoutParams call, so any child lookup made earlier finds
 * nothing.
 */
package com.calroza.LYWristband.familytree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 懒加载的视图：首次调用 setLayoutParams()（如被父组件 addView() 时）才加载 getLayoutId() 对应的布局并调用 setupViews()
 */
public abstract class CombinedBaseView extends LinearLayout {
    public CombinedBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public abstract int getLayoutId();

    public abstract void setupViews(Context context);

    public boolean inflated = false;
    public boolean isInflated(){
        return inflated;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The flag keeps repeated setLayoutParams calls from inflating a second copy of the
        // layout.
        if (!inflated){
            inflated = true;
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
            setupViews(getContext());
        }
    }

    public CombinedBaseView(Context context) {
        super(context);
    }

}
