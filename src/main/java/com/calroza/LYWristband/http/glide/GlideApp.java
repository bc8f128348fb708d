/*
 * Gives one static entry point for image loading. Each overload passes its argument to the
 * matching Glide.with, so the returned RequestManager is tied to the given Context, Activity,
 * Fragment or View.
 */
package com.calroza.LYWristband.http.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 *    desc   : 图片加载入口，委托给 Glide
 */
public final class GlideApp {

    /**
     * The private constructor keeps the class to its static methods.
     */
    private GlideApp() {}

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    @SuppressWarnings("deprecation")
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return Glide.with(activity);
    }

    /**
     * This overload takes the androidx Fragment, not the platform one.
     */
    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        return Glide.with(view);
    }
}
