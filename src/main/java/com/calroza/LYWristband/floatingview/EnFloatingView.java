/*
 * Floating magnet view that fills itself from the en_floating_view layout and keeps that layout's
 * icon ImageView, so setIconImage can change the drawable.
 */
package com.calroza.LYWristband.floatingview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

import com.calroza.LYWristband.R;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView iconView;

    public EnFloatingView(@NonNull Context context) {
        // Null attrs route through the three-argument constructor, which runs initialize().
        super(context, null);
        FrameLayout.inflate(context, R.layout.en_floating_view, this);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void setIconImage(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }
}
