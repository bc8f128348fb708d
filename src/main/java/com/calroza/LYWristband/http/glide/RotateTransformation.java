/*
 * A Glide bitmap transformation that rotates an image by a fixed angle given at construction. The
 * angle is part of equals, hashCode and the disk cache key. Images rotated by different angles are
 * therefore cached separately, while instances with equal angles share cache entries.
 */
package com.calroza.LYWristband.http.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 *    desc   : 按角度旋转图片（下拉箭头的展开 / 收起）
 */
public final class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.calroza.LYWristband.http.glide.RotateTransformation";

    private final float mDegrees;

    public RotateTransformation(float degrees) {
        mDegrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegrees);
        // createBitmap applies the matrix to the whole source with filtering, and the output size
        // follows the rotation. For example, 90 degrees turns a 40x20 source into a 20x40 result,
        // and outWidth and outHeight are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).mDegrees == mDegrees;
    }

    @Override
    public int hashCode() {
        return (ID + mDegrees).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mDegrees).getBytes(Charset.forName("UTF-8")));
    }
}
