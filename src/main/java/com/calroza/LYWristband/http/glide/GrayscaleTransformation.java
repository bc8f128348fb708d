/*
 * A Glide bitmap transformation that redraws an image in grayscale. transform draws the source
 * through a zero-saturation color matrix onto a pooled bitmap of the same size. equals, hashCode
 * and updateDiskCacheKey all derive from one fixed ID, so Glide's memory and disk caches treat
 * every instance as the same transformation.
 */
package com.calroza.LYWristband.http.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 *    desc   : 黑白图片变换（已故成员的头像）
 */
public final class GrayscaleTransformation extends BitmapTransformation {

    private static final String ID = "com.calroza.LYWristband.http.glide.GrayscaleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // getConfig can return null, so ARGB_8888 is used in that case to give pool.get a valid
        // config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // outWidth and outHeight are ignored, so the output keeps the source's own size.
        Bitmap bitmap = pool.get(width, height, config);
        bitmap.setHasAlpha(true);

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 reduces each pixel's colour to its luminance and leaves alpha untouched.
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
