// Stand-in for the AndroidPicker wheelpicker library (not served here): one wheel of options.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

public class OptionWheelLayout extends LinearLayout {

    private final WheelView mWheelView;
    private OnOptionSelectedListener mListener;

    public OptionWheelLayout(Context context) {
        this(context, null);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mWheelView = new WheelView(context);
        addView(mWheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mWheelView.setOnWheelChangedListener((view, position) -> {
            if (mListener != null) {
                mListener.onOptionSelected(position, view.getItem(position));
            }
        });
    }

    public void setData(List<?> data) {
        mWheelView.setData(data);
    }

    /** Shows this option without calling the listener. */
    public void setDefaultPosition(int position) {
        mWheelView.setDefaultPosition(position);
    }

    public void setCyclicEnabled(boolean enabled) {
        mWheelView.setCyclicEnabled(enabled);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    public WheelView getWheelView() {
        return mWheelView;
    }
}
