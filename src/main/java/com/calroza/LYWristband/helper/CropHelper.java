/*
 * Starts a uCrop activity that crops the image at path to ratioX:ratioY, capped at MAX_SIZE pixels
 * on each side, and writes the result to a new file in the app's cache directory.
 */
package com.calroza.LYWristband.helper;

import android.app.Activity;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 图片裁剪：用 uCrop 按给定比例裁剪，结果写到缓存目录，在 onActivityResult 里用 UCrop.getOutput() 取得
 */
public final class CropHelper {

    /** 裁剪结果的最大边长（px） */
    private static final int MAX_SIZE = 800;

    private CropHelper() {
    }

    public static void startCrop(Activity activity, String path, int requestCode, float ratioX, float ratioY) {
        String extension = FileUtils.getFileExtension(path);
        // The name carries the current milliseconds so each crop gets its own file, and keeps the
        // source extension; for example photo.png gives crop_ plus the milliseconds plus .png, and
        // a path with no extension gets .jpg.
        File output = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis()
                + "." + (extension == null || extension.isEmpty() ? "jpg" : extension));
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(output))
                .withAspectRatio(ratioX, ratioY)
                .withMaxResultSize(MAX_SIZE, MAX_SIZE)
                .start(activity, requestCode);
    }
}
