package com.calroza.LYWristband.floatingview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import b.b.j0;
import b.b.s;

import com.calroza.LYWristband.R;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView iconView;

    public EnFloatingView(@j0 Context context) {
        super(context, null);
        // This must precede findViewById(). The layout attaches to this view, and R.id.icon is
        // then looked up among its children.
        FrameLayout.inflate(context, R.layout.en_floating_view, this);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void setIconImage(@s int resId) {
        iconView.setImageResource(resId);
    }
}
